/*
 * Hub row whose posters come from RecommendationsCache; a HubRecommendationsGroup is made once and
 * handed the current recommendation list on every getActor call.
 */
package tv.privara.frontstagesdk.cache.hub.rows;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.hubmenu.HubCircularHelper;
import tv.privara.frontstagesdk.hubmenu.HubRecommendationPosterAdapter;
import tv.privara.frontstagesdk.hubmenu.HubRecommendationsGroup;

/**
 * Hub row of recommendation posters, read from RecommendationsCache each time it expands.
 */
public class RecommendationsHubRow extends AbstractHubRow {

	public RecommendationsHubRow(int nameResId) {
		super(nameResId);
	}

	@Override
	public b_2 getActor(GLListener glListener, b_2 convertView, HubCircularHelper hubCircularHelper) {
		// convertView must be null or a HubRecommendationsGroup, or the cast fails.
		HubRecommendationsGroup group = (HubRecommendationsGroup) convertView;
		if (group == null) {
			group = new HubRecommendationsGroup(glListener);
			// The poster list inside matches its parent, so the group gets the poster height.
			group.setDesiredSize(-1, HubRecommendationPosterAdapter.POSTER_HEIGHT);
		}
		// Set again on reuse too, as the recommendations may have been reloaded meanwhile.
		group.setItems(this, RecommendationsCache.getInstance().getValue().getRecommendations(), hubCircularHelper);
		return group;
	}
}
