/*
 * Base for list adapters: subclasses supply an actor and an item per adapter index, plus the item
 * count. Indices default to 0 through count - 1 with no circular wrap, and one observer slot holds
 * the listener that notifyDataChanged calls.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

public abstract class ListAdapter<T> {

	private DataObserver mDataObserver;

	public abstract b_2 getActor(int adapterIndex, b_2 actor);

	public abstract T getItem(int adapterIndex);

	public abstract int getItemCount();

	public int getMaximumAdapterIndex() {
		// Empty data gives -1.
		return getItemCount() - 1;
	}

	public int getMinimumAdapterIndex() {
		return 0;
	}

	public int getStartAdapterIndex() {
		return 0;
	}

	public boolean isCircular() {
		return false;
	}

	public void notifyDataChanged() {
		if (mDataObserver != null)
			mDataObserver.onChange();
	}
	
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		return false;
	}
	
	public void registerDataObserver(DataObserver observer) {
		// Replaces any earlier observer. Unregister clears it whichever observer is passed.
		mDataObserver = observer; 
	}

	public void unregisterDataObserver(DataObserver observer) {
		mDataObserver = null; 
	}

	public interface DataObserver {
		void onChange();
	}
}
