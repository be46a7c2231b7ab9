// Stand-in for Play-services Tasks' OnSuccessListener (obfuscated as e).
package com.google.android.gms.tasks;

public interface e<T> {

    void onSuccess(T result);
}
