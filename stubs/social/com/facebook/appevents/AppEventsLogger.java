// Stand-in for the Facebook SDK 4.x AppEventsLogger: sends nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    /**
     * Does nothing here, unlike the SDK, which logs an app activation event.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
