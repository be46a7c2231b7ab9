// Stand-in for the Facebook SDK 4.x LoginBehavior.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only WEB_ONLY here; the SDK also has NATIVE_WITH_FALLBACK and others.
     */
    WEB_ONLY
}
