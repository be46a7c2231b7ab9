/*
 * Caches channel packages, each a service together with its channels, and handles subscribing and
 * unsubscribing. A full load stores the packages, keeps their service models in mServicesList,
 * reloads the channel cache and indexes each package's channels by id in cachedChannels. A
 * subscription reply carries only service models, which are rebuilt into packages from
 * cachedChannels, so a full load must come first or the rebuilt list is empty. Listener callbacks
 * run on the GDX thread.
 */
package tv.privara.frontstagesdk.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.ChannelService;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.ShortChannel;
import tv.privara.frontstagesdk.requests.ReloginCommand;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;

/**
 * Holds {@link ChannelService ChannelServices} object.
 */
public class ChannelServicesCache extends ResponseCache<List<ChannelService>> {
	public static final long PUSH_MESSAGE_RECEIVE_INTERVAL_MS = 5000;

	/**
	 * Subscription listener for UI feedback.
	 */
	public interface ChannelServiceSubscriptionListener {
		void onError(long id, ExceptionWithErrorCode exception);

		void onSubscribed(ChannelService service, List<ChannelService> channelServiceList);

		void onUnsubscribed(ChannelService service, List<ChannelService> channelServiceList);
	}

	private static final ChannelServicesCache CHANNEL_SERVICES_CACHE = new ChannelServicesCache();
	/**
	 * Mapping: ChannelService.id -> List of channels
	 */
	private Map<Long, List<ShortChannel>> cachedChannels = new HashMap<Long, List<ShortChannel>>();
	private ChannelServiceSubscriptionListener subscriptionListener;
	/**
	 * Time of the last subscription change request; reset to 0 when the request fails.
	 */
	private long mLastSubscriptionEpoch = 0;
	private List<ServiceModel> mServicesList;

	/**
	 * Linear search that returns null when the id is absent. The null is passed on to the listener
	 * as it is.
	 */
	private ChannelService findChannelServiceById(long id, List<ChannelService> services) {
		for (int i = 0; i < services.size(); i++) {
			ChannelService service = services.get(i);
			if (service.id == id) {
				return service;
			}
		}
		return null;
	}

	public static ChannelServicesCache getInstance() {
		return CHANNEL_SERVICES_CACHE;
	}

	private RequestResultReceiver getSubscriptionEventReceiver(final boolean subscription, final long serviceId) {
		// The timestamp is set when the receiver is built, which happens just before the request
		// is sent.
		mLastSubscriptionEpoch = System.currentTimeMillis();

		return new RequestResultReceiver() {
			@Override
			public void onRequestError(BaseRequest<?> request, String requestId, final ExceptionWithErrorCode ex, long arg1, int arg2) {
				// Reset to 0 on failure, so getLastSubscriptionEpoch reports that no change is
				// pending.
				mLastSubscriptionEpoch = 0;
				GdxHelper.runOnGdxThread(new Runnable() {
					@Override
					public void run() {
						if (subscriptionListener != null) {
							subscriptionListener.onError(serviceId, ex);
						}
					}
				});
			}

			@Override
			public void onRequestFinished(BaseRequest<?> request, String requestId, Object obj, long arg1, int arg2) {
				// Passes false so the channel cache is not reloaded here. The relogin command
				// below asks for channel setup instead.
				List<ServiceModel> serviceList = updateChannelServices((List<ServiceModel>) obj, false);
				final List<ChannelService> channelServiceList = makeChannelServiceList(serviceList);
				// The cached value is replaced directly, without going through the base class
				// handler.
				mCachedValue = channelServiceList;

				TheApplication.getAuthManager().onReloginNeeded(ReloginCommand.BUILDER.setSetupChannels(true));

				// notify the listener on the gdx thread
				GdxHelper.runOnGdxThread(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the runnable runs, so a listener cleared
						// before then gets no callback.
						if (subscriptionListener != null) {
							ChannelService service = findChannelServiceById(serviceId, channelServiceList);
							if (subscription) {
								subscriptionListener.onSubscribed(service, mCachedValue);
							}
							else {
								subscriptionListener.onUnsubscribed(service, mCachedValue);
							}
						}
					}
				});
			}
		};
	}

	private ChannelService makeChannelService(ServiceModel service) {
		// A service whose id was not in the last full load has no channels here and is dropped
		// from the list.
		List<ShortChannel> channels = cachedChannels.get(service.id);
		if (channels == null) {
			return null;
		}

		return new ChannelService(service, channels);
	}

	private List<ChannelService> makeChannelServiceList(List<ServiceModel> serviceList) {
		ArrayList<ChannelService> result = new ArrayList<ChannelService>(serviceList.size());
		for (ServiceModel service : serviceList) {
			ChannelService channelService = makeChannelService(service);
			if (channelService != null) {
				result.add(channelService);
			}
		}
		return result;
	}

	private List<ServiceModel> updateChannelServices(List<ServiceModel> serviceList, boolean updateChannels) {
		mServicesList = serviceList;
		if (updateChannels) {
			ChannelsCache.getInstance().update();
		}
		return mServicesList;
	}

	public void clearSubscriptionListener() {
		subscriptionListener = null;
	}

	/**
	 * Negative ids never match. mServicesList must already be set, or the loop throws.
	 */
	public ServiceModel getChannelService(long id) {
		if (id < 0) {
			return null;
		}

		for (ServiceModel service : mServicesList) {
			if (service != null && service.id == id) {
				return service;
			}
		}

		return null;
	}

	public long getLastSubscriptionEpoch() {
		return mLastSubscriptionEpoch;
	}

	@Override
	public void onRequestFinished(BaseRequest<?> request, String requestId, Object value, long arg1, int arg2) {
		super.onRequestFinished(request, requestId, value, arg1, arg2);
		// The order matters. The base class call stores the new value first, so getValue returns
		// the new list, and cachedChannels is rebuilt only after that.
		updateChannelServices(ChannelService.toServiceModelList(this.getValue()), true);
		cachedChannels.clear();
		for (ChannelService service : mCachedValue) {
			cachedChannels.put(service.id, service.getChannels());
		}
	}

	public void setServiceList(List<ServiceModel> list) {
		// Called from Cache.setServiceGroups. The list is null when the channel group was missing
		// from the reply.
		mServicesList = list;
	}

	public void setSubscriptionListener(ChannelServiceSubscriptionListener subscriptionListener) {
		this.subscriptionListener = subscriptionListener;
	}

	public void subscribeToChannelService(ChannelService service) {
		long channelServiceId = service.id;
		RequestManager.addServiceToSubscription(channelServiceId, getSubscriptionEventReceiver(true, channelServiceId), ChannelServicesCache.this);

		// The analytics event is sent as soon as the request is issued, before its outcome is
		// known.
		AnalyticsManager.channelPackageSubscriptionEvent(true,service.getName());
	}

	public void unsubscribeFromChannelService(ChannelService service) {
		long channelServiceId = service.id;
		RequestManager.removeServiceFromSubscription(channelServiceId, getSubscriptionEventReceiver(false, channelServiceId), ChannelServicesCache.this);

		AnalyticsManager.channelPackageSubscriptionEvent(false,service.getName());
	}

	@Override
	protected void update(RequestResultReceiver resultReceiver) {
		// Loads every channel package. The reply comes back to onRequestFinished above.
		RequestManager.getChannelServiceList(getResultReceiver(), this);
	}
}
