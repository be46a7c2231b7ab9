/*
 * Shows hub rows as a list of uppercase text entries, and each entry can expand into content that
 * its own row builds. Every row's expanded actor is built with the same HubCircularHelper
 * instance, so the active position inside each row is remembered for as long as this adapter
 * lives.
 */
package tv.privara.frontstagesdk.hubmenu;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.hub.rows.AbstractHubRow;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.adapter.SimpleTextLoupeListAdapter;

public class HubAdapter extends SimpleTextLoupeListAdapter<AbstractHubRow> {
	private List<AbstractHubRow> mHubList;
	/**
	 * A single instance is created here and handed to every getActor call on the rows.
	 */
	private HubCircularHelper mHubCircularHelper = new HubCircularHelper();
	private GLListener mGLListener;

	public HubAdapter(GLListener glListener, List<AbstractHubRow> hubList) {
		super();
		mHubList = hubList;
		mGLListener = glListener;

		setFontStyle(TextActor.FontStyle.ExLt);
		// wrap content
		setTextHeight(-2);
		setFontSize(SizeHelper.getDPScaledDimen(R.dimen.hub_font_size2));
        setTextMinHeight(0);

		setItems(hubList);
	}

	@Override
	protected String getText(int index) {
		// Only the displayed text is uppercased. The raw name is left unchanged because it is also
		// the key that HubCircularHelper stores positions under.
		return getItem(index).getRawName().toUpperCase();
	}

	@Override
	public int getItemCount() {
		return mHubList.size();
	}

	@Override
	public AbstractHubRow getItem(int index) {
		return mHubList.get(index);
	}

	@Override
	public boolean isExpandable(int index) {
		return getItem(index).isExpandable();
	}

	@Override
	public b_2 getExpandedActor(int index, b_2 convertView) {
		return getItem(index).getActor(mGLListener, convertView, mHubCircularHelper);
	}
}
