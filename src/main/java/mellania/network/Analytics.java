// Stand-in for the players' analytics hook (its SDK is unknown): nothing is reported.
package mellania.network;

public class Analytics {

    public interface AnalyticsCallback {
    }

    public static void init() {
    }

    public static void setCallback(AnalyticsCallback analyticsCallback) {
    }
}
