/*
 * Requests recommendations and registers RecommendationsModel as the Gson type for the result. It
 * does not override JSON processing.
 */
package tv.privara.frontstagesdk.requests;

import com.google.gson.reflect.TypeToken;

import tv.privara.frontstagesdk.model.RecommendationsModel;

public class GetRecommendsRequest extends SubscriberRequest<RecommendationsModel> {

    public static final String NAME = "getRecommends";

    public GetRecommendsRequest() {
        super(NAME);
        
        setGsonResultField("", new TypeToken<RecommendationsModel>() {});
    }
}
