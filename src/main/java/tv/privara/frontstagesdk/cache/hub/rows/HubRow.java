/*
 * Hub row of icon items gathered through addItem; getActor builds a HubExpandedGroup from the row
 * once and, when handed that group back, only restores its active index through hubCircularHelper.
 */
package tv.privara.frontstagesdk.cache.hub.rows;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.hub.HubItemModel;
import tv.privara.frontstagesdk.hubmenu.HubCircularHelper;
import tv.privara.frontstagesdk.hubmenu.HubExpandedGroup;

/**
 * Icon row of the hub; it expands into a HubExpandedGroup, and only when it has items.
 */
public class HubRow extends AbstractHubRow {
	/**
	 * Returned as is by getItems, so callers see and can change the same list.
	 */
	private final List<HubItemModel> mItems = new ArrayList<HubItemModel>();

	public HubRow(int nameResId) {
		super(nameResId);
	}

	public void addItem(HubItemModel item) {
		mItems.add(item);
	}

	@Override
	public b_2 getActor(GLListener glListener, b_2 convertView, HubCircularHelper hubCircularHelper) {
		// convertView must be null or a HubExpandedGroup, or the cast throws ClassCastException.
		HubExpandedGroup group = (HubExpandedGroup) convertView;
		if (group == null) {
			group = new HubExpandedGroup(null, glListener);
			// match parent width, wrap content height
			group.setDesiredSize(-1, -2);
			group.setItems(this, hubCircularHelper);
		} else {
			// The items never change, so a reused group only gets its remembered position back.
			hubCircularHelper.updateActiveIndexForList(this, group.getItems());
		}
		return group;
	}

	public List<HubItemModel> getItems() {
		return mItems;
	}

	@Override
	public boolean isExpandable() {
		// A row with no items added cannot expand.
		return !mItems.isEmpty();
	}
}
