/*
 * Singleton ResponseCache of the items in the SVOD services the household subscribed to, loaded
 * through RequestManager.getSubscribedSvodList.
 */
package tv.privara.frontstagesdk.cache.orders;

import java.util.List;

import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * The items of the SVOD services the household subscribed to.
 */
public class SubscribedSvodCache extends ResponseCache<List<VODShortItemModel>> {
	private static final SubscribedSvodCache INSTANCE = new SubscribedSvodCache();

	private SubscribedSvodCache() {
	}

	public static SubscribedSvodCache getInstance() {
		return INSTANCE;
	}

	@Override
	protected void update(RequestResultReceiver receiver) {
		// The cache is the request owner, so reset can cancel a pending load.
		RequestManager.getSubscribedSvodList(receiver, this);
	}
}
