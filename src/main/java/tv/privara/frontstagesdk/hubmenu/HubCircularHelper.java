/*
 * Remembers the active position of each hub row, keyed by the row's raw name. When nothing is
 * stored, the row's default index is used instead. Rows with equal raw names share one entry.
 */
package tv.privara.frontstagesdk.hubmenu;

import java.util.HashMap;

import tv.privara.frontstagesdk.cache.hub.rows.AbstractHubRow;
import tv.privara.frontstagesdk.widget.list.AbsList;

public class HubCircularHelper {
	/**
	 * Marks a missing entry. A stored -1 is also read as missing and replaced by the default.
	 */
	static final int INVALID = -1;
	private HashMap<String, Integer> mIndexStore;

	public HubCircularHelper() {
		mIndexStore = new HashMap<String, Integer>();
	}

	private int getIndex(String name) {
		Integer index = mIndexStore.get(name);
		return index == null ? INVALID : index;
	}

	public int getAndUpdateActiveIndex(AbstractHubRow hubRow) {
		String name = hubRow.getRawName();
		int index = getIndex(name);
		if (index == INVALID) {
			index = hubRow.getDefaultIndex();
		}
		store(name, index);
		return index;
	}

	public void store(String name, int index) {
		mIndexStore.put(name, index);
	}

	public void updateActiveIndexForList(AbstractHubRow hubRow, AbsList list) {
		String name = hubRow.getRawName();
		int index = getIndex(name);
		if (index == INVALID) {
			index = hubRow.getDefaultIndex();
		}

		// When the list already sits at the index, nothing happens and nothing is stored.
		// Otherwise the adapter is notified before the list is moved and the index is recorded.
		if (list.getActiveIndex() != index) {
			list.getAdapter().notifyDataChanged();
			list.setActiveIndex(index);
			store(name, index);
		}
	}
}
