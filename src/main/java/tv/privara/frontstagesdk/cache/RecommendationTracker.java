/*
 * Reports recommendation events to the server through RequestManager and tells whether a program
 * or VOD item is among the recommendations of the RecommendationsCache it was built with.
 * HubHelper keeps static state across hub showings: whether an item was clicked since the hub last
 * hid, and the recommended asset to return to.
 */
package tv.privara.frontstagesdk.cache;

import java.util.List;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.TrackRecommends;

/**
 * Tells the server what the user did with the recommended content.
 */
public class RecommendationTracker {

	/**
	 * State of the recommendations row of the hub.
	 */
	public static class HubHelper {
		private static volatile boolean sItemClicked;
		private static volatile VODShortItemModel sLastRelatedVod;

		public static void setItemClicked() {
			sItemClicked = true;
		}

		/**
		 * The hub is hidden: the recommendations count as closed if none was opened.
		 */
		public static void setRecommendedClosed() {
			// size() is 0 while recommendations are switched off or not loaded, so then no closed
			// event is sent.
			if (!sItemClicked && RecommendationsCache.getInstance().size() > 0) {
				RequestManager.trackRecommends(TrackRecommends.Event.RECOMMENDATION_CLOSED);
			}
			// Cleared in both cases, so each showing of the hub is judged on its own.
			sItemClicked = false;
		}

		/**
		 * The recommended asset the user comes back from; the hub row starts at it.
		 */
		public static void setLastRelatedVod(VODShortItemModel vod) {
			sLastRelatedVod = vod;
		}

		public static VODShortItemModel getAndResetLastRelatedVod() {
			final VODShortItemModel vod = sLastRelatedVod;
			// Cleared on read, so only the first call after setLastRelatedVod gets the asset.
			sLastRelatedVod = null;
			return vod;
		}
	}

	private final RecommendationsCache mCache;

	RecommendationTracker(RecommendationsCache cache) {
		mCache = cache;
	}

	private boolean isRecommended(long id, boolean asset) {
		// Null while the cache is switched off or empty, which makes every item count as not
		// recommended.
		final List<Recommendation> recommendations = mCache.getRecommendations();
		if (recommendations != null) {
			for (Recommendation recommendation : recommendations) {
				// A program and an asset may share an id, so the type has to match as well.
				if (recommendation.getId() == id && (asset ? recommendation.isAssetType() : recommendation.isProgramType())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isRecommended(ProgramModel program) {
		return program != null && isRecommended(program.id, false);
	}

	public boolean isRecommended(VODShortItemModel vod) {
		return vod != null && isRecommended(vod.id, true);
	}

	public void trackContentWatched(long contentId) {
		RequestManager.trackRecommends(contentId, TrackRecommends.Event.CONTENT_WATCHED);
	}

	public void trackMetadataWatched(long contentId) {
		RequestManager.trackRecommends(contentId, TrackRecommends.Event.METADATA_WATCHED);
	}

	public void trackRent(long contentId) {
		RequestManager.trackRecommends(contentId, TrackRecommends.Event.RENT);
	}

	public void trackSubscribed(long contentId) {
		RequestManager.trackRecommends(contentId, TrackRecommends.Event.SUBSCRIBED);
	}
}
