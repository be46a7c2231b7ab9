/*
 * Hub row over a fixed list of asset items that expands into a HubAssetsExpandedGroup.
 */
package tv.privara.frontstagesdk.cache.hub.rows;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.hub.HubAssetItemModel;
import tv.privara.frontstagesdk.hubmenu.HubAssetsExpandedGroup;
import tv.privara.frontstagesdk.hubmenu.HubCircularHelper;
import tv.privara.frontstagesdk.hubmenu.HubRecommendationPosterAdapter;

/**
 * Hub row of posters, each a hub item or a recommendation wrapped in a HubAssetItemModel.
 */
public class AssetsHubRow extends AbstractHubRow {
	private final List<HubAssetItemModel> mItems;

	public AssetsHubRow(int nameResId, List<HubAssetItemModel> items) {
		super(nameResId);
		mItems = items;
	}

	@Override
	public b_2 getActor(GLListener glListener, b_2 convertView, HubCircularHelper hubCircularHelper) {
		// convertView must be null or a group built here; another actor type throws
		// ClassCastException.
		HubAssetsExpandedGroup group = (HubAssetsExpandedGroup) convertView;
		if (group == null) {
			group = new HubAssetsExpandedGroup(glListener);
			group.setDesiredSize(-1, HubRecommendationPosterAdapter.POSTER_HEIGHT);
			// Items are set only when the group is made, as the list is final; a reused group only
			// gets its active index back from hubCircularHelper.
			group.setItems(this, mItems, hubCircularHelper);
		} else {
			hubCircularHelper.updateActiveIndexForList(this, group.getItems());
		}
		return group;
	}

	@Override
	public boolean isExpandable() {
		// An empty list cannot expand.
		return !mItems.isEmpty();
	}
}
