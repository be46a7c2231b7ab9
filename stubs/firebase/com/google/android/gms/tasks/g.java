// Stand-in for Play-services Tasks' Task (obfuscated as g): an already completed task that calls
// each listener as it is added; a null result means it failed.
package com.google.android.gms.tasks;

public class g<T> {

    private final T mResult;

    public g(T result) {
        mResult = result;
    }

    /** addOnSuccessListener */
    public g<T> e(e<T> listener) {
        // The listener runs before this returns, where Play services dispatches it later on the
        // main thread.
        if (o()) listener.onSuccess(mResult);
        return this;
    }

    /** addOnCompleteListener */
    public g<T> b(c<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** isSuccessful */
    public boolean o() {
        return mResult != null;
    }

    /** getResult */
    public T k() {
        return mResult;
    }
}
