// Stand-in for Play-services Tasks' OnCompleteListener (obfuscated as c).
package com.google.android.gms.tasks;

public interface c<T> {

    void onComplete(g<T> task);
}
