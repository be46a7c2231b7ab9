/*
 * Keeps one instance of each VOD provider in a fixed order, the operator's own provider first, and
 * is where providers and their middleware services are looked up. setServiceList hands the
 * middleware's combined service list to every provider, and reset hands them an empty one. Lookups
 * walk the providers in order and take the first match, so the order built in the constructor
 * decides ties. Subscription changes go through here, so the start time of the last change can be
 * read by others; it is cleared when the change fails.
 */
package tv.privara.frontstagesdk.cache.vod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.cache.vod.services.AmediaServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.CommonSvodServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.DisneyServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.FrontstageServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.MegogoServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceImpl;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

/**
 * The VOD providers, in hub order, each fed with the middleware services of its signs.
 */
public class VodServices {
	/**
	 * Key (and service sign) of the operator's own VOD provider, the default one.
	 */
	public static final String VOD_SERVICE_KEY = "VOD";
	private static final String SVOD_SERVICE_KEY = "SVOD";
	private static final String AMEDIA_SERVICE_KEY = "AMEDIA";
	private static final String DISNEY_SERVICE_KEY = "DISNEY";
	private static final String IVI_SERVICE_KEY = "IVI";
	private static final String MEGOGO_SERVICE_KEY = "MEGOGO";

	private static class VodServicesHolder {
		/**
		 * Built on the first getInstance call; class initialization runs the constructor only
		 * once, even when several threads call at the same time.
		 */
		private static final VodServices INSTANCE = new VodServices();
	}

	private final List<AbstractVodService> mServices = new ArrayList<AbstractVodService>();
	private final AbstractVodService mDefaultService;
	/**
	 * Time of the last subscription change; reset to 0 when the change fails.
	 */
	private volatile long mLastSubscriptionEpoch = 0;

	private VodServices() {
		mDefaultService = new FrontstageServiceImpl(VOD_SERVICE_KEY);
		// Added first, so the default provider also wins any lookup that several providers would
		// match.
		mServices.add(mDefaultService);
		mServices.add(new CommonSvodServiceImpl(SVOD_SERVICE_KEY));
		mServices.add(new AmediaServiceImpl(AMEDIA_SERVICE_KEY));
		mServices.add(new DisneyServiceImpl(DISNEY_SERVICE_KEY));
		mServices.add(new IviServiceImpl(IVI_SERVICE_KEY));
		// Read once, when the singleton is built; a later policy change neither adds nor removes
		// this provider.
		if (TheApplication.getPolicies().isMegogoAllowed()) {
			mServices.add(new MegogoServiceImpl(MEGOGO_SERVICE_KEY));
		}
	}

	public static VodServices getInstance() {
		return VodServicesHolder.INSTANCE;
	}

	/**
	 * Either group may be null.
	 */
	public void setServiceList(List<ServiceModel> vodGroup, List<ServiceModel> svodGroup) {
		// Every provider receives the same combined list, VOD group first, so a missing group just
		// adds nothing.
		final List<ServiceModel> services = new ArrayList<ServiceModel>();
		if (vodGroup != null) {
			services.addAll(vodGroup);
		}
		if (svodGroup != null) {
			services.addAll(svodGroup);
		}
		for (AbstractVodService service : mServices) {
			service.applyServices(services);
		}
	}

	public List<AbstractVodService> getVodServices() {
		// The live list, not a copy: a caller that changes it changes the registry.
		return mServices;
	}

	/**
	 * The available providers whose subscription the user may change.
	 */
	public List<AbstractVodService> getManualSubscribeServices() {
		final List<AbstractVodService> result = new ArrayList<AbstractVodService>();
		for (AbstractVodService service : mServices) {
			// isAlive is checked first, so a provider that is not alive is never asked about
			// manual subscription.
			if (service.isAlive() && service.hasManualSubscribtionService()) {
				result.add(service);
			}
		}
		return result;
	}

	public AbstractVodService getVodService(String key) {
		for (AbstractVodService service : mServices) {
			// An unknown or null key matches nothing and gives null.
			if (service.getKey().equals(key)) {
				return service;
			}
		}
		return null;
	}

	/**
	 * The provider of the item; the default one if no provider has its services.
	 */
	public AbstractVodService getVodService(VODShortItemModel item) {
		// An item without service ids skips the search and goes straight to the default provider;
		// the item itself must not be null.
		if (item.getServicesIds() != null) {
			for (AbstractVodService service : mServices) {
				if (service.relatedWith(item)) {
					return service;
				}
			}
		}
		return mDefaultService;
	}

	public ServiceModel getServiceById(long id) {
		for (AbstractVodService service : mServices) {
			// The first provider in list order that knows the id answers.
			final ServiceModel model = service.getServiceById(id);
			if (model != null) {
				return model;
			}
		}
		return null;
	}

	public void changeSubscriptionForService(boolean subscribe, AbstractVodService service, final AbstractVodService.SubscriptionListener listener) {
		// Stamped before the request, so while it runs the epoch already shows its start; a
		// success leaves the stamp in place, and the listener must not be null because both
		// callbacks call it directly.
		mLastSubscriptionEpoch = System.currentTimeMillis();
		service.changeSubscriptionForService(subscribe, new AbstractVodService.SubscriptionListener() {
			@Override
			public void onSubscriptionChanged(AbstractVodService vodService) {
				listener.onSubscriptionChanged(vodService);
			}

			@Override
			public void onError(AbstractVodService vodService, ExceptionWithErrorCode errorCode) {
				// The stamp is cleared before the caller hears of the failure, so
				// getLastSubscriptionEpoch reads 0 inside the caller's onError.
				mLastSubscriptionEpoch = 0;
				listener.onError(vodService, errorCode);
			}
		});
	}

	public long getLastSubscriptionEpoch() {
		return mLastSubscriptionEpoch;
	}

	public void reset() {
		for (AbstractVodService service : mServices) {
			// Every provider is left with no middleware services, as if setServiceList had been
			// given two null groups.
			service.applyServices(Collections.<ServiceModel>emptyList());
		}
		mLastSubscriptionEpoch = 0;
	}
}
