/*
 * Singleton ResponseCache of the household's search history list, loaded through
 * RequestManager.getSearchHistory.
 */
package tv.privara.frontstagesdk.cache;

import java.util.List;

import tv.privara.frontstagesdk.model.search.SearchHistory;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * The searches the household made, by search group.
 */
public class SearchHistoryCache extends ResponseCache<List<SearchHistory>> {
	private static final SearchHistoryCache INSTANCE = new SearchHistoryCache();

	private SearchHistoryCache() {
	}

	public static SearchHistoryCache getInstance() {
		return INSTANCE;
	}

	@Override
	protected void update(RequestResultReceiver receiver) {
		// Passing this as the owner lets reset cancel a pending load through
		// cancelRequestsByOwner.
		RequestManager.getSearchHistory(receiver, this);
	}
}
