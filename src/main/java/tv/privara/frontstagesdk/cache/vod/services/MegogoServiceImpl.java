/*
 * Service group that owns three fixed signs and resolves every playback and trailer URL through a
 * separate request keyed by the numeric id stored in the item's file field. The key passed in is
 * not among the signs used for filtering. The first sign is the subscription service, and the
 * group counts as alive only while that service is present. Its display info enables the content
 * provider flag and supplies a logo widget.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.ImageActor;

public class MegogoServiceImpl extends AbstractVodService {
	private static final String MEGOGO_VOD_SIGN = "MEGOGO_VOD";
	private static final String MEGOGO_SVOD_SIGN = "MEGOGO_SVOD";
	private static final String MEGOGO_TVOD_SIGN = "MEGOGO_TVOD";

	private static final String[] MEGOGO_SIGNS = new String[] {
		MEGOGO_VOD_SIGN, MEGOGO_SVOD_SIGN, MEGOGO_TVOD_SIGN
	};
	
	/**
	 * Builds a new top-aligned logo widget on every call rather than sharing one.
	 */
	private static ImageActor getLogo() {
		ImageActor megogoLogo = new ImageActor(null);
		megogoLogo.setDesiredSize(-2, SizeHelper.getDPScaledDimen(R.dimen.vod_asset_logo_height));
		megogoLogo.setGravity(Gravity.TOP);
		megogoLogo.setMargin(MiscHelper.getDefaultMargin(), 0, 0, MiscHelper.getDefaultMargin());
		megogoLogo.setImageResource(R.drawable.megogo_icon);
		return megogoLogo;
	}

	/**
	 * When the stored value parses as a long, it is sent in the URL request and the response
	 * content is passed on as the URL. Otherwise the raw value is handed back unchanged; for
	 * example, "12345" triggers a request and a full address is returned as is. A null value also
	 * fails parsing, so callers receive null and keep their existing file.
	 */
	private void getMegogoUrl(String megogoId, final UrlCallback callback) {
		try {
			RequestManager.getMegogoVideoUrl(Long.parseLong(megogoId), new GdxRequestResultReceiver2() {
				@Override
				public void onGdxRequestFinished(BaseRequest<?> request, String url, Object content, long requestId, int firstRequest) {
					callback.onReceived((String) content);
				}

				@Override
				public void onGdxRequestError(BaseRequest<?> request, String url, ExceptionWithErrorCode errorCode, long requestId, int firstRequest) {
					callback.onError(errorCode);
				}
			}, this);
		}
		catch (NumberFormatException e) {
			Log.w(Log.GL, "Can't parse megogoId");
			callback.onReceived(megogoId);
		}
	}
	
	public MegogoServiceImpl(String serviceSign) {
		super(serviceSign, new UIVodServiceInfo(R.string.hubmenu_item_megogo,
				R.drawable.hub_icon_megogo, R.drawable.special_hub_icon_megogo, true) {

					@Override
					public ImageActor getLogo() {
						return MegogoServiceImpl.getLogo();
					}

		});
	}

	@Override
	public String getLibraryDescription(VODShortItemModel model) {
		return model.movie ? super.getLibraryDescription(model) : "";
	}

	/**
	 * With false it returns all three signs, which applyServices uses for filtering. With true it
	 * returns only signs whose service is present, and the third sign only while its service is
	 * subscribed. For example, if all three are present and the third is unsubscribed, the first
	 * two are returned.
	 */
	@Override
	public List<String> getServiceSigns(boolean subscribedOnly) {
		if (!subscribedOnly)
			return Arrays.asList(MEGOGO_SIGNS);
		
		List<String> signs = new ArrayList<String>();
		for (String serviceSign : MEGOGO_SIGNS) {
			ServiceModel service = getServiceBySign(serviceSign);
			if (service != null && (!serviceSign.equalsIgnoreCase(MEGOGO_TVOD_SIGN) || service.isSubscribed()))
				signs.add(serviceSign);
		}
		
		return signs;
	}

	@Override
	protected String getSubscriptionServiceSign() {
		return MEGOGO_VOD_SIGN;
	}

	/*
	 * Only part of Megogo's services is available for subscription (MEGOGO_VOD).
	 * So, the service is alive only if the subscription service exists.
	 */
	@Override
	public boolean isAlive() {
		return super.isAlive() && getSubscriptionService() != null;
	}

	@Override
	public void provideUrl(Series episode, UrlCallback callback) {
		getMegogoUrl(episode.srcAssetFile, callback);
	}

	/**
	 * The base two-argument overload delegates here, so plain playback, trailers and episodes all
	 * go through the id lookup.
	 */
	@Override
	public void provideUrl(VODItemModel vodItem, boolean trailer, UrlCallback callback) {
		getMegogoUrl(trailer ? vodItem.srcTrailerFile : vodItem.srcAssetFile, callback);
	}
}
