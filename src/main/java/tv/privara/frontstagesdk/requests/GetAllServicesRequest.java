/*
 * Fetches the subscriber's service groups under the "getServiceList" name and turns the response
 * into a list of ServiceGroupExtended.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ServiceGroupExtended;

public class GetAllServicesRequest extends SubscriberRequest<List<ServiceGroupExtended>> {

    public static final String NAME = "getServiceList";

    public GetAllServicesRequest() {
        super(NAME);
    }

    @Override
    protected List<ServiceGroupExtended> processJsonResponse(JSONObject response) throws JSONException {
        // Each JSON object that getResultEntitesFrom hands to the factory becomes one
        // ServiceGroupExtended.
        return getResultEntitesFrom(response, new EntityFactory<ServiceGroupExtended>() {
            @Override
            public ServiceGroupExtended createByJson(JSONObject groupJson) {
                return new ServiceGroupExtended(groupJson);
            }
        });
    }
}
