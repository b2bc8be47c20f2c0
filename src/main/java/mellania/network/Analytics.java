package mellania.network;

/** The players' analytics hook: it keeps the callback they register and reports nothing. */
public class Analytics {

    public interface AnalyticsCallback {
    }

    private static AnalyticsCallback callback;

    public static void init() {
    }

    public static void setCallback(AnalyticsCallback analyticsCallback) {
        callback = analyticsCallback;
    }
}
