/*
 * Pages data into a VerticalExpandableList. The current data list is mapped to adapter indices
 * starting at mMinimumAdapterIndex, which may go negative so that items added above keep their
 * indices. When the active item comes within the trigger distance of either end, subclasses are
 * asked to load more. updateData swaps in a new list, keeps the active item selected and refreshes
 * the spinners.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;

public abstract class PaginationAdapter<T> extends LoupeListAdapter {

	private List<T> mData; 
	private T mCurrentItem;
	private final VerticalExpandableList mList; 
	private int mMinimumAdapterIndex = 0;
	private final int mTriggerDistance;
	
	public PaginationAdapter(VerticalExpandableList list, int triggerDistance) {
		mList = list;
		mTriggerDistance = triggerDistance;
	}
	
	@Override
	public T getItem(int adapterIndex) {
		if (mData == null)
			return null;
		else {
			// Example: with a min index of -3, adapter index 0 maps to list position 3.
			// Out-of-range indices give null.
			int arrayIndex = adapterIndex - getMinimumAdapterIndex();
			if (arrayIndex < 0 || arrayIndex > (getItemCount() - 1))
				return null;
			else
				return mData.get(arrayIndex);
		}
	}
	
	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}
	
	@Override
	public int getMaximumAdapterIndex() {
		// Min plus count - 1; with min -5 and 10 items this is 4.
		return getMinimumAdapterIndex() + super.getMaximumAdapterIndex();
	}
	
	@Override
	public int getMinimumAdapterIndex() {
		return mMinimumAdapterIndex;
	}
	
	public Integer indexOf(T item) {
		if (mData == null || item == null) {
			return null;
		} else {
			int index = mData.indexOf(item);
			if (index == -1) {
				return null;
			} else {
				// Returns an adapter index, not a list position.
				return index + getMinimumAdapterIndex(); 
			}
		}
	}
	
	@Override
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		onActiveItemChanged(newAdapterIndex);
		return false;
	}
	
	public void onActiveItemChanged(int activeAdapterIndex) {
		final int minIndex = getMinimumAdapterIndex() + mTriggerDistance;
		final int maxIndex = getMaximumAdapterIndex() - mTriggerDistance;
		// Example with min 0, 20 items and trigger 3: an index of 3 or less requests the top, and
		// 16 or more requests the bottom. If a short list matches both, only the top is requested.
		if (activeAdapterIndex <= minIndex) {
			requestUpdateListTop();
		} else if (activeAdapterIndex >= maxIndex) {
			requestUpdateListBottom();
		}
		
		mList.showSpinner(shouldShowTopSpinner(), shouldShowBottomSpinner());
	}
	
	abstract public void requestUpdateListBottom();
	
	abstract public void requestUpdateListTop();
	
	public void setZeroItem(T zeroItem) {
		Integer zeroItemIndex = indexOf(zeroItem);
		if (zeroItemIndex != null) {
			// Moves the item to adapter index 0: with min 0 and the item at 5, min becomes -5.
			// Observers are notified even when the item is absent.
			mMinimumAdapterIndex -= zeroItemIndex;
		}
		notifyDataChanged();
	}
	
	abstract public boolean shouldShowBottomSpinner();
	
	abstract public boolean shouldShowTopSpinner();
	
	public void updateData(List<T> data, boolean saveCurrentItemScrollPosition, boolean anchorZeroIndex) {
		mList.showSpinner(shouldShowTopSpinner(), shouldShowBottomSpinner());
		// Index, count and item are read before mData is replaced, since getItem depends on the
		// old list.
		int currentIndex = mList.getActiveIndex();
		int currentCount = getItemCount();
		mCurrentItem = getItem(currentIndex);
		mData = data;
		if (mData == null) {
			notifyDataChanged();
		} else {
			if (saveCurrentItemScrollPosition && anchorZeroIndex) {
				// Shifts the start down by the growth; going from 20 to 30 items moves min by -10.
				// When the new items sit before the old ones, the old items keep their adapter
				// indices.
				mMinimumAdapterIndex -= (mData.size() - currentCount);
			}
			Integer newIndex = indexOf(mCurrentItem);
			// The active item is no longer in the list, so selection resets to index 0.
			if (newIndex == null) {
				notifyDataChanged();
				mList.setActiveIndex(0);
			} else if (newIndex != currentIndex) {
				notifyDataChanged();
				mList.setActiveIndex(newIndex);
			} else if (!saveCurrentItemScrollPosition) {
				notifyDataChanged();
			} else {
				// Active item kept its position: only re-layout the list.
				mList.requestLayout();
			}
		}
	}
}
