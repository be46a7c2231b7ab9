/*
 * Groups a list of Recommendation items under a string id. The list reference is stored and
 * returned as given, so callers share one instance.
 */
package tv.privara.frontstagesdk.model;

import java.util.List;

public class RecommendationsModel {
    String id;
    List<Recommendation> recommendations;

    public String getId() {
        return id;
    }

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecommendations(List<Recommendation> recommendations) {
        this.recommendations = recommendations;
    }
}
