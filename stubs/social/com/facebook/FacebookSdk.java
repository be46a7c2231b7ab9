// Stand-in for the Facebook SDK 4.x FacebookSdk: initialising only marks the SDK as initialised.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context context) {
        // Only sets the flag and ignores the context, unlike the SDK, which reads the app ID from
        // it.
        sInitialized = true;
    }
}
