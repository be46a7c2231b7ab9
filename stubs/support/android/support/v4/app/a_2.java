// Stand-in for the support library's ActivityCompat (obfuscated as a_2): calls the framework.
package android.support.v4.app;

import android.app.Activity;

public class a_2 {

    /** requestPermissions */
    public static void i(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23; ActivityCompat also handles older versions.
        activity.requestPermissions(permissions, requestCode);
    }

    /** shouldShowRequestPermissionRationale */
    public static boolean l(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
