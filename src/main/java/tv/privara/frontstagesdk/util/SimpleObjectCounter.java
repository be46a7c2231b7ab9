/*
 * Counts added objects that are still alive. Each object is held through a WeakReference tied to a
 * queue, and both public calls drain that queue first, so references of collected objects leave
 * the set.
 */
package tv.privara.frontstagesdk.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Counts the added objects that are not garbage collected yet (debug info). Thread-safe.
 */
public class SimpleObjectCounter<T> {
    private final ReferenceQueue<T> mQueue = new ReferenceQueue<T>();
    private final Set<Reference<T>> mRefs = new HashSet<Reference<T>>();

    private void purge() {
        Reference<? extends T> ref;
        while ((ref = mQueue.poll()) != null)
            mRefs.remove(ref);
    }

    public synchronized void addObject(T object) {
        purge();
        // References compare by identity, so adding the same object twice counts it twice.
        mRefs.add(new WeakReference<T>(object, mQueue));
    }

    public synchronized int getLiveCount() {
        purge();
        return mRefs.size();
    }
}
