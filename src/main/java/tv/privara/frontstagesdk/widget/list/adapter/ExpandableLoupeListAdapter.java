/*
 * Base for list adapters that supply three kinds of actor per index: a plain one, a loupe one and
 * an expanded one for expandable items. By default indices run from 0 to count - 1, and the single
 * observer set by registerDataObserver is told of changes through notifyDataChanged.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

public abstract class ExpandableLoupeListAdapter {
	
	private ExpandableDataObserver mDataObserver;

	public abstract b_2 getActor(int adapterIndex, b_2 actor);
	
	public abstract b_2 getExpandedActor(int adapterIndex, b_2 actor);
	
	public Object getItem(int adapterIndex) {
		return null;
	}

	public abstract int getItemCount();

	public abstract b_2 getLoupeActor(int adapterIndex, b_2 actor);
	
	public int getMaximumAdapterIndex() {
		// Empty data gives -1, which is below the minimum of 0.
		return getItemCount() - 1;
	}

	public int getMinimumAdapterIndex() {
		return 0;
	}

	public boolean isCircular() {
		return false;
	}
	
	public abstract boolean isExpandable(int adapterIndex);

	public void notifyDataChanged() {
		if (mDataObserver != null)
			mDataObserver.onExpandableChange();
	}
	
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		return false;
	}

	public void registerDataObserver(ExpandableDataObserver observer) {
		// Replaces any earlier observer. Unregister clears the slot whichever observer is passed.
		mDataObserver = observer; 
	}

	public void unregisterDataObserver(ExpandableDataObserver observer) {
		mDataObserver = null; 
	}

	public interface ExpandableDataObserver {
		void onExpandableChange();
	}
}
