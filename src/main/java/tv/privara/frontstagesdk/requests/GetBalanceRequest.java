/*
 * Asks for the subscriber balance and reads the response's "result" field as a double; getDouble
 * throws JSONException if it is missing or not numeric.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceRequest extends SubscriberRequest<Double> {

    public static final String NAME = "getBalance";

    public GetBalanceRequest() {
        super(NAME);
    }

    @Override
    protected Double processJsonResponse(JSONObject response) throws JSONException {
        return response.getDouble("result");
    }
}
