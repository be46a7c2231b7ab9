// Stand-in for the VK Android SDK 1.6.x VKSdk (obfuscated members): sign-in is not rebuilt, so
// the user is never logged in, login opens nothing, and an activity result answers cancelled.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.c;

public class VKSdk {

    private static int sAppId;

    /** customInitialize */
    public static void e(Context context, int appId, String apiVersion) {
        sAppId = appId;
    }

    /** isLoggedIn */
    public static boolean n() {
        return false;
    }

    /** login */
    public static void o(Activity activity, String... scope) {
    }

    /** onActivityResult */
    public static boolean s(int requestCode, int resultCode, Intent data, h<f> callback) {
        callback.onError(new c(c.VK_CANCELED));
        return true;
    }
}
