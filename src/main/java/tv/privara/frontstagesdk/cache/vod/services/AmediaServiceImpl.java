/*
 * Service group that uses the given sign as its only sign, with its own hub name and icons and all
 * other behaviour inherited.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import tv.privara.frontstagesdk.R;

public class AmediaServiceImpl extends AbstractVodService {
	public AmediaServiceImpl(String serviceSign) {
		super(serviceSign, new UIVodServiceInfo(R.string.hubmenu_item_amedia, R.drawable.hub_icon_amedia,
				R.drawable.special_hub_icon_amedia));
	}
}
