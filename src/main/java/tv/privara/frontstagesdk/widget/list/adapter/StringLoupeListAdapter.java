/*
 * Shows each string item as its own text through the text loupe adapter.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import java.util.List;

public class StringLoupeListAdapter extends SimpleTextLoupeListAdapter<String> {

	public StringLoupeListAdapter(List<String> items) {
		super(items);
	}
	
	@Override
	protected String getText(int adapterIndex) {
		return getItem(adapterIndex);
	}

}
