/*
 * Singleton ResponseCache of the rented VOD items, loaded sorted by date, with a view that keeps
 * only rents still running.
 */
package tv.privara.frontstagesdk.cache.orders;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.GetOrderedVODListRequest;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * The VOD items the household rented.
 */
public class OrderedVodCache extends ResponseCache<List<VODShortItemModel>> {
	private static final OrderedVodCache INSTANCE = new OrderedVodCache();

	private OrderedVodCache() {
	}

	public static OrderedVodCache getInstance() {
		return INSTANCE;
	}

	/**
	 * The rented items whose rent has not ended; null while not loaded.
	 */
	public List<VODShortItemModel> getValidOrderedVods() {
		final List<VODShortItemModel> vods = getValue();
		if (vods == null) {
			return null;
		}
		// Filtered on each call against the current time, so a rent that ends drops out without a
		// reload; an endVal equal to now is already left out.
		final long now = System.currentTimeMillis();
		// A new list each time; the kept list is not changed.
		final List<VODShortItemModel> result = new ArrayList<VODShortItemModel>(vods.size());
		for (VODShortItemModel vod : vods) {
			if (vod.endVal > now) {
				result.add(vod);
			}
		}
		return result;
	}

	@Override
	protected void update(RequestResultReceiver receiver) {
		RequestManager.getOrderedVodList(GetOrderedVODListRequest.SORT_DATE, receiver, this);
	}
}
