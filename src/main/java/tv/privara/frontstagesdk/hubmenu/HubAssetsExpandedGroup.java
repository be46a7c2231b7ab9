/*
 * Hosts a horizontal poster list for an assets hub row, with a PosterListDecorator centred over
 * it. Key events go to the list first, and only reach the group's own handling if the list leaves
 * them. setItems wires the list to a HubAssetsAdapterWrapper and records each new active index in
 * the shared HubCircularHelper under the row's raw name. It then restores the remembered index, or
 * the row's default index if none is stored. Clicking a selected item runs that item's onClick.
 */
package tv.privara.frontstagesdk.hubmenu;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.hub.HubAssetItemModel;
import tv.privara.frontstagesdk.cache.hub.rows.AssetsHubRow;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

public class HubAssetsExpandedGroup extends a_2 implements AbsList.ItemClickListener {
	protected GLListener mGLListener;
	protected HorizontalList mPosterList;
	protected PosterListDecorator mPosterListDecorator;

	public HubAssetsExpandedGroup(GLListener glListener) {
		super(null);
		mGLListener = glListener;
		setLayoutWithGravity(true);
		int posterFocusHeight = PosterListDecorator.FOCUS_HEIGHT;
		// Each of the last two margins is FOCUS_HEIGHT plus a DP-scaled margin, which leaves room
		// for the decorator's focus area.
		setMargin(0, 0, posterFocusHeight + SizeHelper.getDPScaledDimenSize(MiscHelper.getIntPixelDimen(R.dimen.default_double_components_margin)), posterFocusHeight + SizeHelper.getDPScaledDimenSize(MiscHelper.getDefaultMargin()));

		mPosterList = new HorizontalList(null);
		// match parent width
		mPosterList.setDesiredSize(-1, HubRecommendationPosterAdapter.POSTER_HEIGHT);
		mPosterList.setGravity(Gravity.CENTER);
		mPosterList.setDividerSize(SizeHelper.getDPScaledDimenSize(MiscHelper.getDefaultMargin()));
		mPosterList.setUserNotifyFirstActiveChangedForce(true);
		mPosterList.setNotifyAdapterOnChanged(true);
		mPosterList.setItemClickListener(this);
		addActor(mPosterList);

		mPosterListDecorator = new PosterListDecorator(null);
		// Sized to exactly one poster and centred in the same way as the list.
		mPosterListDecorator.setDesiredSize(HubRecommendationPosterAdapter.VOD_POSTER_WIDTH, HubRecommendationPosterAdapter.POSTER_HEIGHT);
		mPosterListDecorator.setGravity(Gravity.CENTER);
		addActor(mPosterListDecorator);
	}

	public HorizontalList getItems() {
		return mPosterList;
	}

	@Override
	public boolean keyDown(int key, int repeatCount) {
		// Falls through to super only when the list does not consume the key.
		return mPosterList.keyDown(key, repeatCount) || super.keyDown(key, repeatCount);
	}

	@Override
	public boolean keyUp(int key) {
		return mPosterList.keyUp(key) || super.keyUp(key);
	}

	public void setItems(final AssetsHubRow row, List<HubAssetItemModel> hubItems, final HubCircularHelper hubCircularHelper) {
		// The listener is registered before the adapter and active index are set, so any change
		// notified by those two calls is also stored. A change to a null new actor is not stored.
		mPosterList.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {
			@Override
			public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int oldIndex, b_2 oldActor, int newIndex, b_2 newActor) {
				if (newActor != null) {
					hubCircularHelper.store(row.getRawName(), newIndex);
				}
			}
		});
		mPosterList.setAdapter(new HubAssetsAdapterWrapper(hubItems));
		// Returns the stored index, or the row's default index, and records that value before the
		// list is positioned.
		mPosterList.setActiveIndex(hubCircularHelper.getAndUpdateActiveIndex(row));
	}

	@Override
	public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter, boolean selected, int index, b_2 actor) {
		// Only a click on a selected item acts; the item comes from whichever adapter raised the
		// click.
		if (selected) {
			((HubAssetItemModel)adapter.getItem(index)).onClick(mGLListener);
		}
		return false;
	}
}
