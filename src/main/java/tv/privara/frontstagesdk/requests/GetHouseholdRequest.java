/*
 * Fetches the household through AuthRequest rather than SubscriberRequest. It builds the result
 * with Household.fromJson from the "result" object, which must be present or getJSONObject throws.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Household;

public class GetHouseholdRequest extends AuthRequest<Household> {

    public static final String NAME = "getHousehold";

    public GetHouseholdRequest() {
        super(NAME);
    }

    @Override
    protected Household processJsonResponse(JSONObject response) throws JSONException {
        return Household.fromJson(response.getJSONObject("result"));
    }
}
