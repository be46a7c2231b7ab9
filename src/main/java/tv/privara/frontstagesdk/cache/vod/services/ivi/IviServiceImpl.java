/*
 * Vod service for ivi content. It turns a series or movie source field into a playable url and
 * keeps the watch context that the analytics session reads. A numeric source id starts an
 * asynchronous request, whose result replaces the shared mIviWatchContext before the callback gets
 * its url. Any other value is handed back as the url itself. Only one context is held, so each new
 * url request replaces the one left by the previous video.
 */
package tv.privara.frontstagesdk.cache.vod.services.ivi;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.cache.vod.services.UIVodServiceInfo;
import tv.privara.frontstagesdk.cache.vod.services.analytics.VodServiceAnalytics;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingController;

public class IviServiceImpl extends AbstractVodService {

	private static final String IVI_VOD_SIGN  =  "IVI_VOD";
	private static final String IVI_SVOD_SIGN =  "IVI_SVOD"; 
	private static final String[] IVI_SIGNS = { IVI_VOD_SIGN, IVI_SVOD_SIGN };
	
	/**
	 * Null until a url request succeeds, and set back to null after a failed or direct-url lookup.
	 */
	private IviWatchContext     mIviWatchContext = null;

	public IviServiceImpl(String name) {
		super(name, new UIVodServiceInfo(R.string.hubmenu_item_ivi, R.drawable.hub_icon_ivi, R.drawable.special_hub_icon_ivi, true));
	}

	private void getIviUrl(String id, final boolean trailer, final UrlCallback callback) {
		try {
			// This is only a parse check. A value that is non-numeric, empty or too large for a
			// long throws NumberFormatException and goes to the catch branch.
			Long.parseLong(id); /* Числовой id контента ivi, иначе это готовый url */
			
			RequestManager.getIviVideoUrl(id, trailer, new GdxRequestResultReceiver2() {

				@Override
				public void onGdxRequestError(BaseRequest<?> request, String tag,
						ExceptionWithErrorCode eec, long current, int total) {
					mIviWatchContext = null;
					callback.onError(eec);
				}

				@Override
				public void onGdxRequestFinished(BaseRequest<?> request, String tag,
						Object obj, long current, int total) {
					// Stored before the callback runs, so analytics created for this video can
					// read it.
					mIviWatchContext = (IviWatchContext) obj;
					callback.onReceived(mIviWatchContext.getUrl());
				}

			}, this);
		} catch (NumberFormatException e) {
			/* url пришел готовый, отдаем его как есть */
			Log.w(Log.GL, "Can't parse ivi content id");
			// Here the watch context is cleared, so it cannot still belong to an earlier
			// video.
			mIviWatchContext = null;
			callback.onReceived(id);
		}
	}

	@Override
	public VodServiceAnalytics createVodServiceAnalyticsSession(WatchingController wc) {
		return new IviServiceAnalytics(this, wc);
	}

	public IviWatchContext getIviWatchContext() {
		return mIviWatchContext;
	}

	@Override
	public String getLibraryDescription(VODShortItemModel item) {
		// Series items get an empty description; only movies use the base text.
		if (item.movie) {
			return super.getLibraryDescription(item);
		}
		return "";
	}

	@Override
	public List<String> getServiceSigns(boolean isMockTv) {
		// isMockTv is ignored. The list from Arrays.asList has a fixed size, so callers cannot add
		// to it.
		return Arrays.asList(IVI_SIGNS);
	}

	@Override
	protected String getSubscriptionServiceSign() {
		return IVI_VOD_SIGN;
	}

	@Override
	public boolean isAlive() {
		// Also requires getSubscriptionService to return a non-null value.
		return super.isAlive() && (getSubscriptionService() != null);
	}

	@Override
	public void provideUrl(Series series, UrlCallback callback) {
		getIviUrl(series.srcAssetFile, false, callback);
	}

	@Override
	public void provideUrl(VODItemModel item, boolean isTrailer, UrlCallback callback) {
		// Trailers use the trailer source field and pass trailer=true to the url request; series
		// always request the full asset.
		String id = isTrailer ? item.srcTrailerFile : item.srcAssetFile;

		getIviUrl(id, isTrailer, callback);
	}

}
