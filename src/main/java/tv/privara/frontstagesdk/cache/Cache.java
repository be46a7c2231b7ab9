/*
 * Singleton that loads all service groups and hands them out to the caches for each kind of
 * service. When the service request finishes, the groups are indexed by id, and the groups with
 * fixed ids (channels, PVR, VOD, SVOD, info) are passed to their caches. A group that is absent is
 * passed as null. The class also clears every dependent cache on logout, and starts reloads of
 * channel, MPG, member and PVR data.
 */
package tv.privara.frontstagesdk.cache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.cache.orders.OrderedVodCache;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.cache.orders.SubscribedSvodCache;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.model.ServiceGroupExtended;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.Log;

public class Cache extends ResponseCache<List<ServiceGroupExtended>> {

	private static final long CHANNEL_GROUP_ID = 1;
	private static final long PVR_GROUP_ID = 2;
	private static final long VOD_GROUP_ID = 3;
	private static final long SVOD_GROUP_ID = 4;
	private static final long INFO_GROUP_ID = 8;

	/**
	 * Holder class to provide lazy initialization of the instance on first Cache getInstance() call
	 */
	private static class ServicesCacheHolder {
		private static final Cache INSTANCE = new Cache();
	}

	private Cache() {
	}

	public static Cache getInstance() {
		return ServicesCacheHolder.INSTANCE;
	}

	@Override
	public void onRequestFinished(BaseRequest<?> request, String requestId, Object value, long arg1, int arg2) {
		super.onRequestFinished(request, requestId, value, arg1, arg2);
		// The value is cast unchecked to the group list. A null value leaves every downstream
		// cache as it was.
		setServiceGroups((List<ServiceGroupExtended>) value);
	}

	/**
	 * Clears language data, this cache and each dependent cache, so no service, channel, order,
	 * guide or search data from the previous session stays in them.
	 */
	public void resetCachedOnLogout() {
		LanguageManager.getInstance().reset();
		this.reset();
		ChannelsCache.getInstance().reset();
		PvrCache.getInstance().reset();
		MembersCache.getInstance().reset();
		ChannelServicesCache.getInstance().reset();
		OrderedVodCache.getInstance().reset();
		MpgCache.getInstance().reset();
		EpgCache.getInstance().reset();
		VodServices.getInstance().reset();
		SubscribedSvodCache.getInstance().reset();
		VodCache.getInstance().reset();
		SearchHistoryCache.getInstance().reset();
	}

	public void setServiceGroups(List<ServiceGroupExtended> serviceListIds) {
		Log.trace(Log.DATA_CACHE);
		if (serviceListIds != null) {
			ConcurrentHashMap<Long, List<ServiceModel>> serviceListId = new ConcurrentHashMap<Long, List<ServiceModel>>();

			for (ServiceGroupExtended group : serviceListIds) {
				// If two groups share an id, the later one wins. ConcurrentHashMap rejects null
				// values, so a group with a null services list throws NullPointerException here.
				serviceListId.put(group.id, group.services);
			}

			VodServices.getInstance().setServiceList(serviceListId.get(VOD_GROUP_ID), serviceListId.get(SVOD_GROUP_ID));
			ChannelServicesCache.getInstance().setServiceList(serviceListId.get(CHANNEL_GROUP_ID));
			NewsCache.INSTANCE.setServiceList(serviceListId.get(INFO_GROUP_ID));
			PvrCache.getInstance().setServiceList(serviceListId.get(PVR_GROUP_ID));

			Log.i(Log.DATA_CACHE, "Services: ", serviceListId.size());
		}
	}

	@Override
	protected void update(RequestResultReceiver resultReceiver) {
		// Requests every service group. The reply comes back to onRequestFinished above.
		RequestManager.getAllServices(getResultReceiver(), this);
	}

	public void updateCaches() {
		Log.trace(Log.DATA_CACHE);
		ChannelsCache.getInstance().update();
		MpgCache.getInstance().update();
		// updates the members, not the cached value
		MembersCache.getInstance().updateMembers();
		PvrCache.getInstance().update();
		// The channel packages are cleared here instead of reloaded.
		ChannelServicesCache.getInstance().reset();
	}
}
