/*
 * Singleton ResponseCache of the recommendations model with an enabled flag. While the flag is
 * off, getRecommendations and size report nothing and update starts no request, though getValue
 * and getId still return the kept model. setValue turns the flag back on before it stores and
 * notifies.
 */
package tv.privara.frontstagesdk.cache;

import java.util.List;

import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.model.RecommendationsModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * Recommendations for the household, shown as a hub row. Switched off when they cannot be loaded
 * at login, until a value is set again.
 */
public class RecommendationsCache extends ResponseCache<RecommendationsModel> {
	private static final RecommendationsCache INSTANCE = new RecommendationsCache();

	private final RecommendationTracker mTracker = new RecommendationTracker(this);
	private volatile boolean mEnabled = true;

	private RecommendationsCache() {
	}

	public static RecommendationsCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Index of the asset recommendation of the item, or -1.
	 */
	public static int findIndex(List<Recommendation> list, VODShortItemModel item) {
		// item must not be null; its id is read for every entry.
		for (int i = 0; i < list.size(); i++) {
			final Recommendation recommendation = list.get(i);
			// Only asset entries are matched; a program recommendation with the same id is
			// skipped.
			if (recommendation.isAssetType() && recommendation.getId() == item.id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Id of the current recommendations, sent back with the tracked events.
	 */
	public String getId() {
		final RecommendationsModel value = getValue();
		return value != null ? value.getId() : null;
	}

	/**
	 * Null while switched off or not loaded.
	 */
	List<Recommendation> getRecommendations() {
		final RecommendationsModel value = getValue();
		return mEnabled && value != null ? value.getRecommendations() : null;
	}

	public RecommendationTracker getTracker() {
		return mTracker;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	@Override
	public void setValue(RecommendationsModel value) {
		// Set before super, so observers notified from it already read the list.
		mEnabled = true;
		super.setValue(value);
	}

	public int size() {
		final List<Recommendation> recommendations = getRecommendations();
		return recommendations != null ? recommendations.size() : 0;
	}

	@Override
	protected void update(RequestResultReceiver receiver) {
		// With the flag off no request starts, so observers get neither a value nor an error.
		if (mEnabled) {
			RequestManager.getRecommendations(receiver, this);
		}
	}
}
