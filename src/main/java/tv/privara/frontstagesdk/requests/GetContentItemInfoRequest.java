/*
 * Fetches the details of one content item and turns the "result" object into a VODItemModel. The
 * request name depends on isMovie: true gives "getVodItemInfo" and false gives "getSvodItemInfo".
 * In both cases the id is sent in the URL as "vodId".
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetContentItemInfoRequest extends SubscriberRequest<VODItemModel> {

    public static final String NAME_MOVIE = "getVodItemInfo";
    public static final String NAME_SERIAL = "getSvodItemInfo";

    private static final String VODID_KEY = "vodId";

    private final long mVodId;

    public GetContentItemInfoRequest(long vodId, boolean isMovie) {
        // The name is chosen inline because the call to super must be the first statement.
        super((isMovie ? NAME_MOVIE : NAME_SERIAL), vodId);
        mVodId = vodId;
    }

    @Override
    protected void buildUrl(UrlBuilder urlBuilder) {
        super.buildUrl(urlBuilder);
        urlBuilder.addParam(VODID_KEY, Long.toString(mVodId));
    }

    @Override
    protected VODItemModel processJsonResponse(JSONObject response) throws JSONException {
        return new VODItemModel(response.getJSONObject("result"));
    }
}
