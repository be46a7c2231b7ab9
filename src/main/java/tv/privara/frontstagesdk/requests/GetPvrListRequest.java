/*
 * Lists the subscriber's recording orders with no extra parameters. Each result JSON object is
 * mapped to a PvrOrderModel by the EntityFactory given to getResultEntitesFrom.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.PvrOrderModel;

public class GetPvrListRequest extends SubscriberRequest<List<PvrOrderModel>> {

    public static final String NAME = "getPvrList";
    
    public GetPvrListRequest() {
        super(NAME);
    }

    @Override
    protected List<PvrOrderModel> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<PvrOrderModel>() {
            @Override
            public PvrOrderModel createByJson(JSONObject json) {
                return new PvrOrderModel(json);
            }
        });
    }
}
