/*
 * Base of hub rows: keeps the string resource id of the row name, looked up through TextHelper on
 * each getRawName call, and an index that callers set and read, 0 until set. Rows are expandable
 * unless a subclass says otherwise.
 */
package tv.privara.frontstagesdk.cache.hub.rows;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.hubmenu.HubCircularHelper;
import tv.privara.frontstagesdk.util.TextHelper;

/**
 * One row of the hub: a name shown in the hub list and the actor the row expands into. The raw
 * name also keys the row's remembered position in HubCircularHelper.
 */
public abstract class AbstractHubRow {
	private final int mNameResId;
	private int mDefaultIndex = 0;

	public AbstractHubRow(int nameResId) {
		mNameResId = nameResId;
	}

	/**
	 * Builds the expanded actor, or refreshes convertView when the list hands back the one built
	 * before for this row.
	 */
	public abstract b_2 getActor(GLListener glListener, b_2 convertView, HubCircularHelper hubCircularHelper);

	public int getDefaultIndex() {
		return mDefaultIndex;
	}

	public String getRawName() {
		// Resolved on every call, not stored.
		return TextHelper.getString(mNameResId);
	}

	public boolean isExpandable() {
		return true;
	}

	public void setDefaultIndex(int defaultIndex) {
		mDefaultIndex = defaultIndex;
	}
}
