/*
 * Base for every request the request service runs. It holds a name, an id used to tell requests
 * apart, and a cancel flag. It is pooled through PoolEntity, so recycle clears these fields before
 * reuse. Subclasses implement execute and can call throwIfCanceled to stop early once cancel has
 * been called.
 */
package tv.privara.frontstagesdk.requests.service;

import android.text.TextUtils;

import java.util.concurrent.CancellationException;

import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.pool.PoolEntity;

public abstract class BaseRequest<T> extends PoolEntity<BaseRequest<T>> {

    protected String mId;
    protected String mName;

    /**
     * Volatile because cancel and the worker thread that reads the flag can run on different
     * threads.
     */
    private volatile boolean mIsCanceled;

    protected BaseRequest(String requestName) {
        mName = requestName;
    }

    /**
     * A non-null first argument becomes the name, and all arguments are joined into the id. With
     * no arguments, both stay null and getId builds an id later.
     */
    protected BaseRequest(Object... objects) {
        if (objects.length > 0) {
            if (objects[0] != null) {
                mName = objects[0].toString();
            } // if

            makeId(objects);
        } // if
    }

    public void cancel() {
        Log.w(Log.REQUEST, this);
        mIsCanceled = true;
    }

    public abstract T execute();

    /**
     * A missing id is built on the first call from the class's simple name, "#" and the current
     * time in milliseconds, and is then kept.
     */
    public String getId() {
        if (TextUtils.isEmpty(mId)) {
            makeId(getClass().getSimpleName(), "#", System.currentTimeMillis());
        }
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * Joins the string forms of the non-null arguments. For example, ("load", null, 7) gives
     * "load7", a single value is used as it is, and all-null input leaves the id null.
     */
    public void makeId(final Object... objects) {
        StringBuilder sb = null;
        String ret = null;
        String s;

        for (Object v : objects) {
            s = (v != null) ? v.toString() : null;
            if (s != null) {
                if (ret == null) {
                    ret = s;
                    continue;
                } // if

                if (sb == null) {
                    sb = new StringBuilder(ret);
                } // if

                sb.append(s);
            } // if
        } // for

        mId = (sb != null) ? sb.toString() : ret;
    }

    @Override
    protected void recycle() {
        mName = null;
        mId = null;
        mIsCanceled = false;
        super.recycle();
    }

    protected void throwIfCanceled() {
        if (mIsCanceled) {
            throw new CancellationException();
        } // if
    }

    @Override
    public String toString() {
        return Log.printRef(this);
    }
}
