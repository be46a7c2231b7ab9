/*
 * Movie service group with extended categories and no subscription service. Its special hub icon
 * switches to the adult icon whenever any applied service carries adult content.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import tv.privara.frontstagesdk.R;

public class FrontstageServiceImpl extends AbstractVodService {
	public FrontstageServiceImpl(String serviceSign) {
		super(serviceSign, new UIVodServiceInfo(R.string.hubmenu20_item_movies, R.drawable.hub_icon_movie,
				R.drawable.hub_icon_movie));
	}
	
	@Override
	public int getSpecialHubIcon() {
		return isAdult() ? R.drawable.special_hub_icon_adult : super.getSpecialHubIcon();
	}

	@Override
	public boolean hasExtendedCategories() {
		return true;
	}

	@Override
	protected String getSubscriptionServiceSign() {
		return null;
	}
}
