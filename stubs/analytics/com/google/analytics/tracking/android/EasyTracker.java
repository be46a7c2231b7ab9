// Stand-in for Google Analytics SDK v3's EasyTracker: sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {

    private static EasyTracker sInstance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) sInstance = new EasyTracker();
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    /**
     * Discards the hit, where GA v3's EasyTracker queues it for dispatch.
     */
    public void send(Map<String, String> params) {
    }
}
