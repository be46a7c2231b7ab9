/*
 * Base class for a group of video-on-demand services. It keeps the server service records whose
 * signs belong to the group and picks one of them as the subscription service. It then drives
 * ordering, subscription changes and playback URL preparation through asynchronous request
 * callbacks. applyServices must run before the subscription and availability getters mean
 * anything, because until then the list is empty and the subscription service is null. Ordering
 * flows from orderVod to provideUrl to the caller's callback, so subclasses change behaviour by
 * overriding getServiceSigns, getSubscriptionServiceSign and provideUrl.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.services.analytics.VodServiceAnalytics;
import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.model.VODTicket;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.WatchingController;

public abstract class AbstractVodService {
	/**
	 * Holds only the services whose sign passed the filter in applyServices. It is cleared and
	 * refilled on each apply and is never null.
	 */
	private final List<ServiceModel> mServices = new ArrayList<ServiceModel>();
	/**
	 * Looked up in mServices using getSubscriptionServiceSign. It stays null when no kept service
	 * has that sign or the subclass returns a null sign, and the getters below then fall back to
	 * defaults.
	 */
	private ServiceModel mSubscriptionService;
	
	private final UIVodServiceInfo mServiceInfo;
	/**
	 * Also the default sign used both for filtering services and for finding the subscription
	 * service.
	 */
	private final String mKey;

	public AbstractVodService(String key, UIVodServiceInfo serviceInfo) {
		// TextUtils.isEmpty rejects both a null and an empty key.
		if (TextUtils.isEmpty(key))
			throw new IllegalArgumentException("VodService key cannot be empty");
		
		mKey = key;
		mServiceInfo = serviceInfo;
	}

	private void determineSubscriptionService() {
		// Must run after mServices is refilled, since the lookup only sees the current list.
		mSubscriptionService = getServiceBySign(getSubscriptionServiceSign());
	}

	private void orderVodRequest(VODItemModel vodItem, Member member, PricingMatrix pricingMatrix, 
		GdxRequestResultReceiver2 receiver) {
		// With no matrix argument, the item's first pricing matrix is used, and with no matrices
		// at all the id sent is 0. For example, a null argument with matrices of ids [7, 9] sends
		// 7.
		long matrixId;
		if (pricingMatrix == null)
			if (vodItem.pricingMatrixList == null || vodItem.pricingMatrixList.isEmpty())
				matrixId = 0;
			else {
				pricingMatrix = vodItem.pricingMatrixList.get(0);
				matrixId = pricingMatrix.id;
			}
		else
			matrixId = pricingMatrix.id;
		
		RequestManager.orderVod(vodItem.id, member.id, matrixId, receiver, this);
	}

	/**
	 * Filtering uses List.contains, which is case-sensitive, while getServiceBySign ignores case.
	 * Services that share a sign are all kept.
	 */
	public void applyServices(List<ServiceModel> services) {
		// An override that filters by subscription state reads mServices, which at this point
		// still holds the previous list, so the unfiltered set of signs is requested here.
		List<String> servicesSigns = getServiceSigns(false);
		mServices.clear();
		for (ServiceModel serviceModel : services)
			if (servicesSigns.contains(serviceModel.sign))
				mServices.add(serviceModel);
		
		determineSubscriptionService();
	}

	/**
	 * On success the cached isSubscribed flag is set to 1 or 0 locally, so later isSubscribed
	 * calls reflect the change without reloading services. With no subscription service nothing is
	 * requested and neither listener method is called.
	 */
	public void changeSubscriptionForService(final boolean subscibe, final SubscriptionListener subscriptionListener) {
		Log.e(Log.CONTROLLER, mSubscriptionService == null, "There is no subscription service");

		if (mSubscriptionService != null) {
			RequestResultReceiver receiver = new RequestResultReceiver() {
				@Override
				public void onRequestFinished(BaseRequest<?> request, String requestId, Object content, long arg1, int arg2) {
					// Reads the field when the response arrives, not when the request was sent.
					mSubscriptionService.isSubscribed = subscibe ? 1 : 0;
					subscriptionListener.onSubscriptionChanged(AbstractVodService.this);
				}

				@Override
				public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode errorCode, long arg1, int arg2) {
					subscriptionListener.onError(AbstractVodService.this, errorCode);
				}
			};
			
			if (subscibe)
				RequestManager.addServiceToSubscription(mSubscriptionService.id, receiver, this);
			else
				RequestManager.removeServiceFromSubscription(mSubscriptionService.id, receiver, this);
		}
	}
	
	/* Analytics */
	
	/**
	 * Creates an analytics session for the given watching controller.
	 * The default implementation provides none and returns null.
	 */
	public VodServiceAnalytics createVodServiceAnalyticsSession(WatchingController watchingController) {
		return null;
	}

	/**
	 * Without a subscription service the fee type is null, while the price falls back to 0, so
	 * callers see two different defaults.
	 */
	public ServiceModel.FeeType getDefaultSubscriptionFeeType() {
		if (mSubscriptionService != null)
			return mSubscriptionService.getDefaultSubscriptionFeeType();
			
		return null;
	}

	public Double getDefaultSubscriptionPrice() {
		if (mSubscriptionService != null)
			return mSubscriptionService.getDefaultSubscriptionPrice();
			
		return 0d;
	}
	
	public final String getKey() {
		return mKey;
	}

	/**
	 * For movies it shows the time left until model.endVal, compared against the current clock in
	 * milliseconds. Other items use the model's own duration text.
	 */
	public String getLibraryDescription(VODShortItemModel model) {
		if (model.movie) {
			final long SECOND = 1000;
			final long MINUTE = SECOND * 60;
			
			String duration = "";

			Date currentDate = new Date(System.currentTimeMillis());
			// Integer division drops leftover seconds; for example, 5,730,000 ms ahead gives 95
			// minutes.
			long durationTime = (model.endVal - currentDate.getTime()) / MINUTE;
			long hours = durationTime / 60, minutes = durationTime % 60;
			
			// At 95 minutes hours is 1 and minutes is 35, so the full format is used. At 40
			// minutes hours is 0, so the short format shows 40. A past end time gives a negative
			// count and also takes the short format.
			if (hours > 0)
				duration = String.format(TextHelper.getString(R.string.full_time_format), hours, minutes);
			else
				duration = String.format(TextHelper.getString(R.string.short_time_format), minutes);

			return String.format(TextHelper.getString(R.string.library_movie_time), duration);
		}
		else
			return model.formatDuration();
	}

	public ServiceModel.PurchaseType getPayType(VODItemModel model) {
		return model.getPurchaseType();
	}

	/**
	 * Linear search that returns the first service with the id, or null if there is none or before
	 * applyServices.
	 */
	public ServiceModel getServiceById(long id) {
		for (ServiceModel service : mServices)
			if (service.id == id)
				return service;
		return null;
	}

	/**
	 * Case-insensitive and returns the first match. A null sign matches nothing, because
	 * equalsIgnoreCase(null) is false.
	 */
	protected ServiceModel getServiceBySign(String sign) {
		Iterator<ServiceModel> iterator = mServices.iterator();
		while (iterator.hasNext()) {
			ServiceModel service = iterator.next();
			if (service.sign.equalsIgnoreCase(sign))
				return service;
		}
		
		return null;
	}

	public UIVodServiceInfo getServiceInfo() {
		return mServiceInfo;
	}

	/**
	 * Returns list of actual vod services signs. Used to determine which vod services are available for the service.
	 * @param subscribedOnly
	 */
	public List<String> getServiceSigns(boolean subscribedOnly) {
		// By default the group owns exactly one sign, its key, and the flag has no effect.
		return Arrays.asList(new String[] {mKey});
	}
	
	public int getSpecialHubIcon() {
		return mServiceInfo.getSpecialHubIcon();
	}

	public String getSubcriptionScreenTitle() {
		ServiceModel subscriptionService = getSubscriptionService();
		// The title is empty when there is no subscription service.
		String subcriptionScreenTitle = subscriptionService != null ? subscriptionService.description : "";
		return TextHelper.upperCaseString(subcriptionScreenTitle);
	}

	public final ServiceModel getSubscriptionService() {
		return mSubscriptionService;
	}

	/**
	 * Returns the sign of the subscription service.
	 * In default implementation actually just service's key.
	 */
	protected String getSubscriptionServiceSign() {
		return mKey;
	}

	public boolean hasExtendedCategories() {
		return false;
	}

	public boolean hasManualSubscribtionService() {
		// Manual subscription requires both subscribing and unsubscribing to be allowed.
		return getSubscriptionService() != null && isAllowSubscribe() && isAllowUnsubscribe();
	}

	public boolean isAdult() {
		// True when any kept service is flagged adult; false before applyServices.
		if (mServices != null)
			for (ServiceModel service : mServices) {
				if (service.isAdultContent())
					return true;
			}
		return false;
	}

	public boolean isAlive() {
		// Alive as soon as at least one sign matched in the last applyServices; subclasses may add
		// conditions.
		return !mServices.isEmpty();
	}

	public boolean isAllowSubscribe() {
		return mSubscriptionService != null && mSubscriptionService.isAllowSubscription();
	}
	
	public boolean isAllowUnsubscribe() {
		return mSubscriptionService != null && mSubscriptionService.isAllowUnsubscribe();
	}
	
	public boolean isSubscribed() {
		return mSubscriptionService != null && mSubscriptionService.isSubscribed();
	}

	protected void orderVod(final VODItemModel vodItem, final Member member, final PricingMatrix pricingMatrix, final VodOrderCallback callback) {
		// Items that are already subscribed skip the order request and report subscribed=true with
		// a null ticket.
		if (vodItem.isSubscribed())
			callback.onOrderFinished(vodItem, null, true);
		else
			orderVodRequest(vodItem, member, pricingMatrix, new GdxRequestResultReceiver2() {
				@Override
				public void onGdxRequestFinished(BaseRequest<?> request, String url, Object content, long requestId, int firstRequest) {
					// The success content is cast to VODTicket, so any other type throws
					// ClassCastException here.
					VODTicket ticket = (VODTicket) content;
					callback.onOrderFinished(vodItem, ticket, false);
				}

				@Override
				public void onGdxRequestError(BaseRequest<?> request, String url, ExceptionWithErrorCode errorCode, long requestId, int firstRequest) {
					callback.onError(vodItem, errorCode);
				}
			});
	}

	/**
	 * Prepare urls to play and order movie using appropriate callback methods.
	 */
	public void prepareAndOrder(final VODItemModel vodItem, final Member member, final PricingMatrix pricingMatrix, final VodOrderCallback callback) {
		// The caller's onOrderFinished fires only after provideUrl answers, with srcAssetFile
		// possibly replaced. A null URL keeps the existing file. An error from either step goes to
		// callback.onError.
		orderVod(vodItem, member, pricingMatrix, new VodOrderCallback() {
			@Override
			public void onError(VODItemModel model, ExceptionWithErrorCode errorCode) {
				callback.onError(vodItem, errorCode);
			}

			@Override
			public void onOrderFinished(final VODItemModel model, final VODTicket ticket, final boolean subscribed) {
				provideUrl(model, new UrlCallback() {
					@Override
					public void onReceived(String baseUrl) {
						if (baseUrl != null)
							model.srcAssetFile = baseUrl;
						
						callback.onOrderFinished(model, ticket, subscribed);
					}

					@Override
					public void onError(ExceptionWithErrorCode errorCode) {
						callback.onError(model, errorCode);
					}
				});
			}
		});
	}

	/**
	 * Prepare Episode to play using appropriate callback methods.
	 */
	public void prepareEpisode(final Series episode, final PrepareCallback<Series> callback) {
		// The URL is resolved first and the preparation request is sent afterwards. The returned
		// Bookmark position becomes lastBookmarkPosition, and it is 0 when the response has no
		// content.
		provideUrl(episode, new UrlCallback() {
			@Override
			public void onReceived(String baseUrl) {
				if (baseUrl != null)
					episode.srcAssetFile = baseUrl;
				
				// The trailing `this` argument here is the enclosing UrlCallback instance, not the
				// service.
				RequestManager.prepareEpisode(episode.id, new GdxRequestResultReceiver2() {
					@Override
					public void onGdxRequestFinished(BaseRequest<?> request, String url, Object content, long requestId, int firstRequest) {
						long preparedPosition = 0;
						if (content != null) {
							Bookmark bookmark = (Bookmark) content;
							preparedPosition = bookmark.getPosition();
						}
						episode.lastBookmarkPosition = preparedPosition;
						callback.onPrepared(episode);
					}

					@Override
					public void onGdxRequestError(BaseRequest<?> request, String url, ExceptionWithErrorCode errorCode, long requestId, int firstRequest) {
						callback.onError(episode, errorCode);
					}
				}, this);
			}

			@Override
			public void onError(ExceptionWithErrorCode errorCode) {
				callback.onError(episode, errorCode);
			}
		});
	}

	/**
	 * Prepare trailer url to play using appropriate callback methods.
	 */
	public void prepareTrailer(final VODItemModel vodItem, final VodTrailerCallback callback) {
		// Uses the overload with trailer=true, so only srcTrailerFile is replaced, and a null URL
		// leaves it untouched.
		provideUrl(vodItem, true, new UrlCallback() {
			@Override
			public void onReceived(String baseUrl) {
				if (baseUrl != null)
					vodItem.srcTrailerFile = baseUrl;
				
				callback.onTrailerUrl(vodItem);
			}

			@Override
			public void onError(ExceptionWithErrorCode errorCode) {
				callback.onError(vodItem, errorCode);
			}
		});
	}

	/**
	 * The default resolvers answer synchronously with the stored file. Overrides may answer later,
	 * so callers continue only inside the callback.
	 */
	protected void provideUrl(Series episode, UrlCallback callback) {
		callback.onReceived(episode.srcAssetFile);
	}

	protected void provideUrl(VODItemModel vodItem, UrlCallback callback) {
		provideUrl(vodItem, false, callback);
	}

	/**
	 * This three-argument form is the one subclasses override for items. The two-argument form
	 * delegates here with trailer=false.
	 */
	public void provideUrl(VODItemModel vodItem, boolean trailer, UrlCallback callback) {
		callback.onReceived(trailer ? vodItem.srcTrailerFile : vodItem.srcAssetFile);
	}

	/**
	 * True when any id from item.getServicesIds() equals the id of any kept service. For example,
	 * kept ids {12, 40} and item ids [3, 40] give true.
	 */
	public boolean relatedWith(VODShortItemModel item) {
		for (ServiceModel model : mServices)
			for (Integer vodServiceId : item.getServicesIds())
				if (model.id == vodServiceId.intValue())
					return true;
		
		return false;
	}
	
	public static interface RegisterSVodCallback extends OrderCallback<Series> {
		public void onRegistered(Series episode);
	}

	public static interface VodOrderCallback extends OrderCallback<VODItemModel> {
		public void onOrderFinished(VODItemModel vodItem, VODTicket ticket, boolean subscribed);
	}

	public static interface PrepareCallback<T> extends OrderCallback<T> {
		public void onPrepared(T element);
	}

	/**
	 * Shared error callback; each specialised callback adds its own success method.
	 */
	public static interface OrderCallback<T> {
		public void onError(T t, ExceptionWithErrorCode errorCode);
	}

	public static interface SubscriptionListener {
		public void onSubscriptionChanged(AbstractVodService vodService);

		public void onError(AbstractVodService vodService, ExceptionWithErrorCode errorCode);
	}

	/**
	 * The default resolvers never call onError; overrides that fetch URLs by request may.
	 */
	public static interface UrlCallback {
		public void onReceived(String srcFile);

		public void onError(ExceptionWithErrorCode errorCode);
	}

	public static interface VodTrailerCallback extends OrderCallback<VODItemModel> {
		public void onTrailerUrl(VODItemModel vodItem);
	}
}
