/*
 * Fetches news items for one news service and wraps them in SenderGrouppedNews. buildUrl adds the
 * service id and a fixed category of -1 to the subscriber parameters. A JSON array result becomes
 * a list of News, one per element. Any other result is logged and read as a single news object.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.News;
import tv.privara.frontstagesdk.model.SenderGrouppedNews;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetNewsRequest extends SubscriberRequest<SenderGrouppedNews> {

    public static final String NAME = "getItemInfo";
    private static final String CATEGORYID_KEY = "infoCategoryId";
    private static final String SERVICEID_KEY = "serviceId";

    private final long mNewsServiceId;

    public GetNewsRequest(long newsServiceId) {
        super(NAME, newsServiceId, -1);
        
        mNewsServiceId = newsServiceId;
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(SERVICEID_KEY, Long.toString(mNewsServiceId));
        builder.addParam(CATEGORYID_KEY, Long.toString(-1l));
    }

    @Override
    protected SenderGrouppedNews processJsonResponse(JSONObject resp) throws JSONException {
        // opt gives null when result is absent. Null is never a JSONArray, so it goes to the
        // single-object branch below.
        Object result = resp.opt("result");
        if(result instanceof JSONArray) {
            JSONArray array = (JSONArray) result;
            return new SenderGrouppedNews(getResultEntitesFrom(array, 
                    new EntityFactory<News>() {
                @Override
                public News createByJson(JSONObject json) {
                    return new News(json);
                }
            }));
        }
        Log.w(Log.REQUEST, "Invalid server reply", result);
        // This is the fallback for a result that is not an array: it is wrapped as one News in the
        // same container type.
        return new SenderGrouppedNews(new News((JSONObject) result));
    }
}
