// Stand-in for the Flurry analytics wrapper under the name the code uses: sends nothing.
package analytics.flurry.agent;

import android.content.Context;

import java.util.Map;

public class FlurryAnalytics {

    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void setCrashReportingEnabled(boolean enabled) {
    }

    public static void startSession(Context context, String apiKey) {
    }

    public static void endSession(Context context) {
    }

    public static void logEvent(String eventName) {
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
    }

    public static void startTimedEvent(String eventName, boolean timed) {
    }

    public static void endTimedEvent(String eventName) {
    }
}
