/*
 * Fetches the seasons of one video-on-demand item and maps each result object to a Season. The vod
 * id is added only to the URL; super receives just the name.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Season;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetSeasonsListRequest extends SubscriberRequest<List<Season>>  {

    public static final String NAME = "getSeasonsList";
    
    private static final String VODID_KEY = "vodId";
    
    private final long mVodId;
    
    public GetSeasonsListRequest(long vodId) {
        super(NAME);
        mVodId = vodId;
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        // Sent as a decimal string after the base subscriber parameters.
        builder.addParam(VODID_KEY, Long.toString(mVodId));
    }

    @Override
    protected List<Season> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<Season>() {
            @Override
            public Season createByJson(JSONObject json) {
                return new Season(json);
            }
        });
    }
}
