/*
 * Auth request named "logout" that adds no parameters of its own and returns the reply's result
 * string.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends AuthRequest<String> {

    public static final String NAME = "logout";

    public LogoutRequest() {
        super(NAME);
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }
}
