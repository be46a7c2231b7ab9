/*
 * Subscriber request "registerSvod" that sends its id under the "mfId" parameter and returns the
 * result string of the reply.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class RegisterSvodRequest extends SubscriberRequest<String> {

    public static final String NAME = "registerSvod";
    public static final String SERIES_ID = "mfId";
    private final long mSeriesId;

    public RegisterSvodRequest(long seriesId) {
        super(NAME, seriesId);
        mSeriesId = seriesId;
    }

    @Override
    protected void buildUrl(UrlBuilder url) {
        super.buildUrl(url);
        // The id given to the constructor is sent as a decimal string.
        url.addParam(SERIES_ID, Long.toString(mSeriesId));
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }
}
