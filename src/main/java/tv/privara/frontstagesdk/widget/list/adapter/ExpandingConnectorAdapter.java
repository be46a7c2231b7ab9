/*
 * Presents an ExpandableLoupeListAdapter as a ListAdapter. The constructor fixes whether each
 * index yields the loupe actor or the plain actor, and item, count, range, circular and
 * active-change calls are forwarded with indices unchanged.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

public class ExpandingConnectorAdapter extends ListAdapter {

	private ExpandableLoupeListAdapter mAdapter;
	private boolean mLoupe;
	
	public ExpandingConnectorAdapter(ExpandableLoupeListAdapter adapter, boolean loupe) {
		mAdapter = adapter;
		mLoupe = loupe;
	}

	@Override
	public b_2 getActor(int adapterIndex, b_2 actor) {
		// Fixed by the constructor flag, so one connector serves only one kind of actor.
		if (mLoupe)
			return mAdapter.getLoupeActor(adapterIndex, actor);
		else
			return mAdapter.getActor(adapterIndex, actor);
	}

	@Override
	public Object getItem(int adapterIndex) {
		return mAdapter.getItem(adapterIndex);
	}

	@Override
	public int getItemCount() {
		return mAdapter.getItemCount();
	}

	@Override
	public boolean isCircular() {
		return mAdapter.isCircular();
	}

	@Override
	public void notifyDataChanged() {
		// Goes to the wrapped adapter's observer. An observer registered on this connector sits in
		// the inherited ListAdapter slot and is not called from here.
		mAdapter.notifyDataChanged();
	}
	
	@Override
	public int getMinimumAdapterIndex() {
		return mAdapter.getMinimumAdapterIndex();
	}
	
	@Override
	public int getMaximumAdapterIndex() {
		return mAdapter.getMaximumAdapterIndex();
	}
	
	@Override
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		return mAdapter.onActiveChanged(oldAdapterIndex, oldActor, newAdapterIndex, activeActor);
	}
	
}
