/*
 * Keeps a bounded free list of reusable objects that link to one another through their own mPrev
 * and mNext fields. Pool.obtain pops the head, or falls back to the subclass's newEntity when the
 * list is empty. Pool.recycle lets the entity reset itself and then pushes it back. A
 * ReentrantLock guards the list only when the pool is built thread-safe.
 */
package tv.privara.frontstagesdk.util.pool;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PoolEntity<T> {

    public T mPrev;

    public T mNext;

    protected void recycle() {
    }



    public static abstract class Pool<T extends PoolEntity<T>> {

        public final static int DEFAULT_MAX_SIZE = 16;

        private final Lock mLock;

        private T mHead;

        private final int mMaxSize;

        private int mSize;

        public Pool() {
            this(true);
        }

        public Pool(boolean threadSafe) {
            this(DEFAULT_MAX_SIZE, threadSafe);
        }

        public Pool(int maxSize, boolean threadSafe) {
            // A null lock turns lock and unlock into no-ops, for pools used from a single thread.
            mLock = threadSafe ? new ReentrantLock() : null;
            mMaxSize = maxSize;
        }

        public abstract T newEntity();

        public T obtain() {
            final T entity = pop();

            if (entity != null) {
                return entity;
            } else {
                return newEntity();
            }
        }

        public void recycle(T entity) {
            entity.recycle();
            push(entity);
        }

        private void lock() {
            if (mLock != null) {
                mLock.lock();
            }
        }

        private void unlock() {
            if (mLock != null) {
                mLock.unlock();
            }
        }

        private T pop() {
            lock();
            try {
                T head = mHead;
                if (head == null) {
                    return null;
                }
                T next = head.mNext;
                if (next != null)
                    next.mPrev = null;
                mHead = next;
                // Clearing mNext lets a popped entity pass push's unlinked check when it is
                // recycled again.
                head.mNext = null;
                mSize--;
                return head;
            } finally {
                unlock();
            }
        }

        private void push(T entity) {
            lock();
            try {
                // A full pool drops the entity instead of growing. With the default maximum of 16,
                // a seventeenth recycle leaves mSize at 16, and the entity is left for garbage
                // collection.
                if (mSize < mMaxSize) {
                    T head = mHead;
                    // Only unlinked entities that are not already the head get pooled
                    if (head != entity && entity.mPrev == null && entity.mNext == null) {
                        if (head != null)
                            head.mPrev = entity;
                        entity.mNext = head;
                        mHead = entity;
                        ++mSize;
                    }
                }
            } finally {
                unlock();
            }
        }
    }
}
