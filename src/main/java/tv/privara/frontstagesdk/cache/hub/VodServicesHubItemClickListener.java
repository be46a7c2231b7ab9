/*
 * Bound to one VOD service key: any click opens the content categories screen for that key,
 * whatever item id arrives.
 */
package tv.privara.frontstagesdk.cache.hub;

import tv.privara.frontstagesdk.GLListener;

public class VodServicesHubItemClickListener implements HubItemModel.HubItemClickListener {
	private final String mVodServiceKey;
	
	public VodServicesHubItemClickListener(String vodServiceKey) {
		mVodServiceKey = vodServiceKey;
	}

	@Override
	public void onHubItemClicked(GLListener listener, int id) {
		listener.startScreen(GLListener.getScreenFactory().createContentCategoriesScreenIntent(mVodServiceKey, null));
	}
}
