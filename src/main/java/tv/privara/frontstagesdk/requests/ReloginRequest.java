/*
 * Defines a request named "reLogin" that reuses the subscriber request helper to turn the JSON
 * response into its string result.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

public class ReloginRequest extends AuthRequest<String> {
    public static final String NAME = "reLogin";
    
    public ReloginRequest() {
        super(NAME);
    }

    @Override
    protected String processJsonResponse(JSONObject json) throws JSONException {
        return SubscriberRequest.getResultStringFrom(json);
    }
}
