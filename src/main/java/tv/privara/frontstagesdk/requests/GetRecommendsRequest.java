package tv.privara.frontstagesdk.requests;

import com.google.gson.r.a_2;

import tv.privara.frontstagesdk.model.RecommendationsModel;

public class GetRecommendsRequest extends SubscriberRequest<RecommendationsModel> {

    public static final String NAME = "getRecommends";

    public GetRecommendsRequest() {
        super(NAME);
        
        // The empty field name maps the whole reply onto RecommendationsModel.
        setGsonResultField("", new a_2<RecommendationsModel>() {});
    }
}
