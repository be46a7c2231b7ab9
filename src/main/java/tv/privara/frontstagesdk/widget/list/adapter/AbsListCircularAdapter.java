/*
 * Wraps another ListAdapter so that a list with more items than a threshold can scroll endlessly.
 * Adapter indices across the int range are folded onto the wrapped adapter's real indices with
 * MathHelper.mod, and each actor, item and active-change call is translated before it is
 * forwarded. The real count, the circular flag and the middle offset are cached. They are
 * refreshed when the wrapped adapter reports a change through the inner observer, which then
 * passes the change on to the single outer observer.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.util.MathHelper;

public class AbsListCircularAdapter<T> extends ListAdapter<T> {

	/**
	 * A list becomes circular only with more items than this, so the default needs at least four
	 * items.
	 */
	public static final int DEFAULT_MIN_CIRCULAR_COUNT = 3;
	public static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;

	private ListAdapter mAdapter;
	private ListAdapter.DataObserver mRealDataObserver;
	private int mMinCircularCount = Integer.MAX_VALUE;
	private boolean mCircular = false;
	private int mRealItemCount = 0;
	private int mMiddle;

	public AbsListCircularAdapter(ListAdapter<T> adapter) {
		this(DEFAULT_MIN_CIRCULAR_COUNT, adapter, false);
	}

	public AbsListCircularAdapter(ListAdapter<T> adapter, boolean startsAtZeroIndex) {
		this(DEFAULT_MIN_CIRCULAR_COUNT, adapter, startsAtZeroIndex);
	}

	public AbsListCircularAdapter(int minCircularCount, ListAdapter<T> adapter) {
		this(minCircularCount, adapter, false);
	}

	public AbsListCircularAdapter(int minCircularCount, ListAdapter<T> adapter, boolean startsAtZeroIndex) {
		mAdapter = adapter;
		mMinCircularCount = minCircularCount;
		checkIfCircular(startsAtZeroIndex);
	}

	private void checkIfCircular(boolean startsAtZeroIndex) {
		mRealItemCount = mAdapter.getItemCount();
		mCircular = (mRealItemCount != 0 && mRealItemCount > mMinCircularCount);
		// When circular and not starting at zero, the start is the largest multiple of the item
		// count not above HALF_MAX_VALUE, so it maps to real index 0 and leaves room on both
		// sides. With 5 items, 1073741823 % 5 = 3, which gives 1073741820. Non-circular adapters
		// and zero-start adapters use 0.
		mMiddle = (mCircular && !startsAtZeroIndex) ? HALF_MAX_VALUE - (HALF_MAX_VALUE % mRealItemCount) : 0;
	}

	public int getCircularIndex(int adapterIndex) {
		return mMiddle + adapterIndex;
	}

	@Override
	public b_2 getActor(int adapterIndex, b_2 actor) {
		return mAdapter.getActor(getRealIndex(adapterIndex), actor);
	}
	
	public int getMiddle() {
		return mMiddle;
	}
	
	@Override
	public T getItem(int adapterIndex) {
		return (T)mAdapter.getItem(getRealIndex(adapterIndex));
	}

	@Override
	public int getItemCount() {
		// Returns the real count, not the size of the endless index range.
		return mRealItemCount;
	}
	
	@Override
	public int getMaximumAdapterIndex() {
		return isCircular() ? Integer.MAX_VALUE : mAdapter.getMaximumAdapterIndex();
	}

	@Override
	public int getMinimumAdapterIndex() {
		// A middle-based start scrolls upward from 0, while a zero start must also reach negative
		// indices, so its floor drops to Integer.MIN_VALUE.
		return isCircular() ? (mMiddle == 0 ? Integer.MIN_VALUE : 0) : mAdapter.getMinimumAdapterIndex();
	}
	
	public int getRealIndex(int adapterIndex) {
		return mCircular ? MathHelper.mod(adapterIndex, mRealItemCount) : adapterIndex;
	}

	@Override
	public boolean isCircular() {
		return mCircular;
	}
	
	@Override
	public void notifyDataChanged() {
		mAdapter.notifyDataChanged();
	}

	@Override
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		return mAdapter.onActiveChanged(getRealIndex(oldAdapterIndex), oldActor, getRealIndex(newAdapterIndex), activeActor);
	}

	@Override
	public void registerDataObserver(DataObserver observer) {
		// Registration skips the base slot: the inner observer is hooked into the wrapped adapter
		// instead, and only one outer observer is held here.
		mRealDataObserver = observer;
		mAdapter.registerDataObserver(mDataObserverAdapter);
	}

	@Override
	public void unregisterDataObserver(DataObserver observer) {
		mRealDataObserver = null;
		mAdapter.unregisterDataObserver(mDataObserverAdapter);
	}
	
	private DataObserver mDataObserverAdapter = new DataObserver() {

		@Override
		public void onChange() {
			if (mRealDataObserver != null) {
				// Recomputes before forwarding so the outer observer reads the new count. Passing
				// mMiddle == 0 keeps a zero start, and an adapter that was not circular before
				// (middle 0) also starts at zero afterwards. With no outer observer registered,
				// nothing is refreshed.
				checkIfCircular(mMiddle == 0);
				mRealDataObserver.onChange();
			}
		}
	};
}
