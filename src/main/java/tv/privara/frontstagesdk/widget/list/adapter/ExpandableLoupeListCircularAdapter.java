/*
 * Wraps an ExpandableLoupeListAdapter so that one with more items than a threshold repeats
 * endlessly. Before plain, loupe, expanded, item, expandable and active-change calls are
 * forwarded, each index is wrapped with MathHelper.mod by the real count. The real count and the
 * circular flag are cached and refreshed when the wrapped adapter signals a change through the
 * inner observer, which then notifies the single outer observer. No middle offset is kept, so the
 * circular index range spans all ints.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.util.MathHelper;

public class ExpandableLoupeListCircularAdapter extends ExpandableLoupeListAdapter {

	/**
	 * Circular only with more items than this, so the default needs four or more.
	 */
	public static final int DEFAULT_MIN_CIRCULAR_COUNT = 3;

	private ExpandableLoupeListAdapter mAdapter;
	private ExpandableLoupeListAdapter.ExpandableDataObserver mRealDataObserver;
	private int mMinCircularCount = Integer.MAX_VALUE;
	private boolean mCircular = false;
	private int mRealItemCount = 0;

	public ExpandableLoupeListCircularAdapter(ExpandableLoupeListAdapter adapter) {
		this(DEFAULT_MIN_CIRCULAR_COUNT, adapter);
	}

	public ExpandableLoupeListCircularAdapter(int minCircularCount, ExpandableLoupeListAdapter adapter) {
		mAdapter = adapter;
		mMinCircularCount = minCircularCount;
		checkIfCircular();
	}

	private void checkIfCircular() {
		mRealItemCount = mAdapter.getItemCount();
		// An empty adapter is never circular, which also keeps the divisor used in getAdapterIndex
		// above zero.
		mCircular = (mRealItemCount != 0 && mRealItemCount > mMinCircularCount);
	}

	@Override
	public b_2 getActor(int adapterIndex, b_2 actor) {
		return mAdapter.getActor(getAdapterIndex(adapterIndex), actor);
	}
	
	@Override
	public b_2 getExpandedActor(int adapterIndex, b_2 actor) {
		return mAdapter.getExpandedActor(getAdapterIndex(adapterIndex), actor);
	}
	
	@Override
	public Object getItem(int adapterIndex) {
		return mAdapter.getItem(getAdapterIndex(adapterIndex));
	}
	
	@Override
	public int getItemCount() {
		return mRealItemCount;
	}
	
	@Override
	public b_2 getLoupeActor(int adapterIndex, b_2 actor) {
		return mAdapter.getLoupeActor(getAdapterIndex(adapterIndex), actor);
	}

	@Override
	public int getMaximumAdapterIndex() {
		return isCircular() ? Integer.MAX_VALUE : mAdapter.getMaximumAdapterIndex();
	}

	@Override
	public int getMinimumAdapterIndex() {
		// Both ends are open, so indices can run negative as well as positive from 0.
		return isCircular() ? Integer.MIN_VALUE : mAdapter.getMinimumAdapterIndex();
	}

	@Override
	public boolean isCircular() {
		return mCircular;
	}

	@Override
	public boolean isExpandable(int adapterIndex) {
		return mAdapter.isExpandable(getAdapterIndex(adapterIndex));
	}
	
	@Override
	public void notifyDataChanged() {
		// Delegated so the change flows through the inner observer, which refreshes the cache
		// before the outer observer hears of it.
		mAdapter.notifyDataChanged();
	}

	@Override
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		return mAdapter.onActiveChanged(getAdapterIndex(oldAdapterIndex), oldActor, getAdapterIndex(newAdapterIndex), activeActor);
	}

	@Override
	public void registerDataObserver(ExpandableDataObserver observer) {
		mRealDataObserver = observer;
		// The outer observer is held here while the inner one is registered on the wrapped
		// adapter.
		mAdapter.registerDataObserver(mDataObserverAdapter);
	}
	
	@Override
	public void unregisterDataObserver(ExpandableDataObserver observer) {
		mRealDataObserver = null;
		mAdapter.unregisterDataObserver(mDataObserverAdapter);
	}

	private int getAdapterIndex(int index) {
		// Non-circular indices pass through unchanged, so they must already lie in the wrapped
		// adapter's range.
		return mCircular ? MathHelper.mod(index, mRealItemCount) : index;
	}

	private ExpandableDataObserver mDataObserverAdapter = new ExpandableDataObserver() {

		@Override
		public void onExpandableChange() {
			if (mRealDataObserver != null) {
				// Skipped when there is no outer observer, so the cached count is not refreshed
				// then.
				checkIfCircular();
				mRealDataObserver.onExpandableChange();
			}
		}
	};

}
