// Stand-in for the support library's ContextCompat (android.support.v4.content, obfuscated as
// a.b.d.a.a_2): calls the framework.
package a.b.d.a;

import android.content.Context;

public class a_2 {

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
