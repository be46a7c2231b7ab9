/*
 * Service group that owns two fixed subscription signs, one for movies and one for series,
 * whatever key it is given. The movies service is its subscription service. It is alive only when
 * that movies service was among the applied services, and it shows no library description.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.VODShortItemModel;

public class CommonSvodServiceImpl extends AbstractVodService {
	private static final String COMMON_SUBSCRIPTION_MOVIES_SIGN = "SUBSCRIPTION_MOVIES";
	private static final String COMMON_SUBSCRIPTION_SERIES_SIGN = "SUBSCRIPTION_SERIES";
	
	/**
	 * applyServices keeps services with either sign; the flag passed to getServiceSigns makes no
	 * difference here.
	 */
	private static final String[] COMMON_SVOD_SIGNS = new String[] {
		COMMON_SUBSCRIPTION_MOVIES_SIGN, COMMON_SUBSCRIPTION_SERIES_SIGN
	};
	
	public CommonSvodServiceImpl(String serviceSign) {
		super(serviceSign, new UIVodServiceInfo(R.string.hubmenu_item_svod,
				R.drawable.hub_icon_movie, R.drawable.hub_icon_movie, false));
	}

	@Override
	public String getLibraryDescription(VODShortItemModel model) {
		return "";
	}

	@Override
	public List<String> getServiceSigns(boolean adultContent) {
		return Arrays.asList(COMMON_SVOD_SIGNS);
	}

	@Override
	protected String getSubscriptionServiceSign() {
		return COMMON_SUBSCRIPTION_MOVIES_SIGN;
	}

	@Override
	public boolean isAlive() {
		// Requires the movies service specifically, so a series service alone does not make the
		// group alive.
		return super.isAlive() && getSubscriptionService() != null;
	}
}
