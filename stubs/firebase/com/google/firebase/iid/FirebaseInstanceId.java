// Stand-in for firebase-iid's FirebaseInstanceId (deprecated instance id API): the token is the
// system property "fcm.token"; without it the task completes unsuccessfully.
package com.google.firebase.iid;

import com.google.android.gms.tasks.g;

public class FirebaseInstanceId {

    public static final String TOKEN_PROPERTY = "fcm.token";

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public g<InstanceIdResult> getInstanceId() {
        final String token = System.getProperty(TOKEN_PROPERTY);
        return new g<>(token == null || token.isEmpty() ? null : () -> token);
    }
}
