// Stand-in for the VK Android SDK 1.6.x VKSdk (obfuscated members): sign-in is not rebuilt, so
// the user is never logged in, login's page is left at once as with Back (the activity gets its
// result, cancelled), and an activity result answers cancelled.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

import com.vk.sdk.api.c;

public class VKSdk {

    /** VKServiceActivity's request code for sign-in */
    private static final int LOGIN_REQUEST = 10485;

    private static int sAppId;

    /** customInitialize */
    public static void e(Context context, int appId, String apiVersion) {
        sAppId = appId;
    }

    /** isLoggedIn */
    public static boolean n() {
        // Always false here; the VK SDK reports whether it holds a stored access token.
        return false;
    }

    /** login */
    public static void o(final Activity activity, String... scope) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, LOGIN_REQUEST, Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** onActivityResult */
    public static boolean s(int requestCode, int resultCode, Intent data, h<f> callback) {
        // Always answers cancelled; the VK SDK returns false for request codes it did not start.
        callback.onError(new c(c.VK_CANCELED));
        return true;
    }
}
