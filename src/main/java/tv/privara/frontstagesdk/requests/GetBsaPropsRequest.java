/*
 * Fetches analytics properties and returns the raw "result" JSON object with no model mapping;
 * getJSONObject throws JSONException if "result" is absent.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBsaPropsRequest extends SubscriberRequest<JSONObject> {

    public static final String NAME = "getBsAnalyticsProperties";

    public GetBsaPropsRequest() {
        super(NAME);
    }

    @Override
    protected JSONObject processJsonResponse(JSONObject response) throws JSONException {
        return response.getJSONObject("result");
    }
}
