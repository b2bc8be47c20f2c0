/*
 * Builds string maps of request parameters: an empty one, or one holding three trimmed report
 * fields.
 */
package mellania.Romantic_utils;

import java.util.HashMap;
import java.util.Map;

public class ReportParamsBuilder {

    public static Map<String, String> emptyParams() {
        return new HashMap<>();
    }

    /**
     * Each argument is trimmed, so a null one throws NullPointerException; " clip " is stored as
     * "clip".
     */
    public static Map<String, String> buildReportParams(String videoName, String userMessage, String deviceInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("video_name", videoName.trim());
        params.put("user_message", userMessage.trim());
        params.put("device_info", deviceInfo.trim());
        return params;
    }
}
