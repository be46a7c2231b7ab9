// Stand-in for the Facebook SDK 4.x AccessToken: sign-in is not rebuilt, so there is never a
// current token (not logged in).
package com.facebook;

public class AccessToken {

    private long mExpires;

    public static AccessToken getCurrentAccessToken() {
        // Always null in this stub, unlike the Facebook SDK, which returns the token saved by the
        // last login.
        return null;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }
}
