/*
 * Base of the singleton caches: a subclass's update(receiver) starts a request, whose result
 * reaches this class through a lazily made DetachableRequestResultReceiver, is kept in
 * mCachedValue and is posted to every observer on the Gdx thread. Observers sit in a list guarded
 * by its own lock; each notification copies the live ones out under the lock and delivers outside
 * it. reset destroys the receiver and cancels the requests owned by this cache before forgetting
 * the value, while clear forgets only the value.
 */
package tv.privara.frontstagesdk.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.EquatableWeakReference;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;

/**
 * Keeps the last value a request loaded and hands it to the observers on the Gdx thread. An
 * observer that comes after the load gets the kept value at once. A failed load keeps nothing, so
 * the next update or updateIfEmpty loads again.
 */
public abstract class ResponseCache<T> implements RequestResultReceiver {

	public interface Observer<T> {
		void onNext(T value);

		void onError(ExceptionWithErrorCode e);
	}

	/**
	 * volatile so a value written on one thread is seen by readers on others.
	 */
	protected volatile T mCachedValue;

	private volatile DetachableRequestResultReceiver mResultReceiver;
	/**
	 * Held weakly, so an observer that never removes itself can still be collected.
	 */
	private final List<EquatableWeakReference<Observer<T>>> mObservers = new ArrayList<EquatableWeakReference<Observer<T>>>();

	protected ResponseCache() {
	}

	/**
	 * Starts a load through the given receiver; the cache passes itself as the request owner.
	 */
	protected abstract void update(RequestResultReceiver receiver);

	/**
	 * Double-checked lazy creation, as in ChannelsCache.
	 */
	protected RequestResultReceiver getResultReceiver() {
		if (mResultReceiver == null) {
			synchronized (this) {
				// The check inside the lock keeps two threads from each making a receiver.
				if (mResultReceiver == null) {
					mResultReceiver = new DetachableRequestResultReceiver(this);
				}
			}
		}
		return mResultReceiver;
	}

	/**
	 * Null until a value is loaded or set.
	 */
	public T getValue() {
		return mCachedValue;
	}

	public void setValue(T value) {
		mCachedValue = value;
		// A null value is handed on too, as onNext(null).
		notifyObservers(value, null);
	}

	public void update() {
		Log.trace(Log.DATA_CACHE, this);
		update(getResultReceiver());
	}

	/**
	 * @return true if nothing is kept and a load was started
	 */
	public boolean updateIfEmpty() {
		// Only null counts as empty; a kept empty list returns false.
		if (mCachedValue != null) {
			return false;
		}
		update();
		return true;
	}

	/**
	 * Cancels the pending requests and forgets the value.
	 */
	public void reset() {
		final DetachableRequestResultReceiver receiver = mResultReceiver;
		// Cleared before destroy, so the next update makes a fresh receiver through
		// getResultReceiver.
		mResultReceiver = null;
		if (receiver != null) {
			receiver.destroy();
		}
		RequestManager.cancelRequestsByOwner(this);
		mCachedValue = null;
	}

	/**
	 * Forgets the value only; a pending load still delivers.
	 */
	public void clear() {
		mCachedValue = null;
	}

	/**
	 * Adds the observer, once; if a value is kept, it gets it at once.
	 */
	public void observeOnGdxThread(Observer<T> observer) {
		synchronized (mObservers) {
			if (!mObservers.contains(new EquatableWeakReference<Observer<T>>(observer))) {
				mObservers.add(new EquatableWeakReference<Observer<T>>(observer));
			}
		}
		final T value = mCachedValue;
		// If a load finishes between adding and this read, the observer can receive the new value
		// twice.
		if (value != null) {
			deliver(observer, value, null);
		}
	}

	public void removeObserver(Observer<T> observer) {
		synchronized (mObservers) {
			mObservers.remove(new EquatableWeakReference<Observer<T>>(observer));
		}
	}

	private boolean isObserving(Observer<T> observer) {
		synchronized (mObservers) {
			return mObservers.contains(new EquatableWeakReference<Observer<T>>(observer));
		}
	}

	private void notifyObservers(T value, ExceptionWithErrorCode error) {
		// Observers are copied out so deliver runs outside the lock.
		final List<Observer<T>> observers = new ArrayList<Observer<T>>();
		synchronized (mObservers) {
			for (Iterator<EquatableWeakReference<Observer<T>>> it = mObservers.iterator(); it.hasNext(); ) {
				final Observer<T> observer = it.next().get();
				if (observer == null) {
					// The weak reference was cleared, so the entry is dropped.
					it.remove();
				} else {
					observers.add(observer);
				}
			}
		}
		for (Observer<T> observer : observers) {
			deliver(observer, value, error);
		}
	}

	/**
	 * Skipped if the observer was removed before the Gdx thread got to it.
	 */
	private void deliver(final Observer<T> observer, final T value, final ExceptionWithErrorCode error) {
		GdxHelper.runOnGdxThread(new Runnable() {
			@Override
			public void run() {
				if (!isObserving(observer)) {
					return;
				}
				// An error wins; value is null in that case.
				if (error != null) {
					observer.onError(error);
				} else {
					observer.onNext(value);
				}
			}
		});
	}

	@Override
	public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode e, long arg1, int arg2) {
		Log.e(Log.DATA_CACHE, this, request, e);
		// mCachedValue is left untouched, so a value from an earlier load stays kept and readable.
		notifyObservers(null, e);
	}

	/**
	 * Keeps the value before anyone is told, so subclasses read it right after calling super.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onRequestFinished(BaseRequest<?> request, String requestId, Object value, long arg1, int arg2) {
		Log.sv(Log.DATA_CACHE, this, request);
		// The cast is unchecked, so a result of the wrong type fails only where the value is used.
		setValue((T) value);
	}
}
