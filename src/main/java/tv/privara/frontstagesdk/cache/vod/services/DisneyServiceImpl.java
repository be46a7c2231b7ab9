/*
 * Service group with its own hub name and icons and extended categories. It has no subscription
 * service, because a null sign matches no applied service.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import tv.privara.frontstagesdk.R;

public class DisneyServiceImpl extends AbstractVodService {
	public DisneyServiceImpl(String serviceSign) {
		super(serviceSign, new UIVodServiceInfo(R.string.hubmenu_item_disney, R.drawable.hub_icon_disney,
				R.drawable.special_hub_icon_disney));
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
