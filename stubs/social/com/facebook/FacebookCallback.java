// Stand-in for the Facebook SDK 4.x FacebookCallback.
package com.facebook;

public interface FacebookCallback<R> {

    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
