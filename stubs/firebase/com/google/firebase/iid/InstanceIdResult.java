// Stand-in for firebase-iid's InstanceIdResult (deprecated instance id API).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
