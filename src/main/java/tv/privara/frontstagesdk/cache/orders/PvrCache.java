/*
 * Singleton ResponseCache of the household's recording orders, plus a service list that
 * isLxdtvAvailable searches. Orders come from RequestManager.getPvrList; services come only from
 * setServiceList, so they stay null until it is called and reset leaves them as they are.
 */
package tv.privara.frontstagesdk.cache.orders;

import java.util.Collections;
import java.util.List;

import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.model.Tag;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * The recordings of the household and the PVR services it has.
 */
public class PvrCache extends ResponseCache<List<PvrOrderModel>> {
	private static final PvrCache INSTANCE = new PvrCache();

	private volatile List<ServiceModel> mServices;

	private PvrCache() {
	}

	public static PvrCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Never null: empty while not loaded.
	 */
	public List<PvrOrderModel> getPvrOrders() {
		final List<PvrOrderModel> orders = getValue();
		// Callers can loop over the result without a null check.
		return orders != null ? orders : Collections.<PvrOrderModel>emptyList();
	}

	/**
	 * The recording ordered for the program, or null.
	 */
	public PvrOrderModel getPvrOrder(ProgramModel program) {
		for (PvrOrderModel order : getPvrOrders()) {
			// program must not be null; the first order for its id that isPVR is returned.
			if (order.programId == program.id && order.isPVR()) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Whether the household subscribed to the archive (LXDTV) service.
	 */
	public boolean isLxdtvAvailable() {
		// Read once into a local, so a concurrent setServiceList cannot swap the list mid-loop.
		final List<ServiceModel> services = mServices;
		if (services != null) {
			for (ServiceModel service : services) {
				if (service.isServiceAvailable(Tag.LXDTV_SERVICE_KEY)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The services of the PVR group; null when the household has none.
	 */
	public void setServiceList(List<ServiceModel> services) {
		// null makes isLxdtvAvailable return false.
		mServices = services;
	}

	@Override
	protected void update(RequestResultReceiver receiver) {
		RequestManager.getPvrList(receiver, this);
	}
}
