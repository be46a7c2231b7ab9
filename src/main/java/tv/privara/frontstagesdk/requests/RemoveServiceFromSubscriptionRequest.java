/*
 * Builds a subscriber request that removes one service from the subscription. The service id goes
 * both to the parent constructor and, as a query parameter, into the URL after the base
 * parameters. The JSON reply is turned into a list of ServiceModel objects.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

/**
 * Request to remove service from subscription.
 */
public class RemoveServiceFromSubscriptionRequest extends SubscriberRequest<List<ServiceModel>> {
    public static final String NAME = "removeServiceFromSubscription";
    private static final String SERVICEID_KEY = "serviceId";
    
    private final long mServiceId;
    
    /**
     * @param serviceId The service identifier to remove from the subscription.
     */
    public RemoveServiceFromSubscriptionRequest(long serviceId) {
        super(NAME, serviceId);
        mServiceId = serviceId;
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(SERVICEID_KEY, Long.toString(mServiceId));
    }

    @Override
    protected List<ServiceModel> processJsonResponse(JSONObject json) throws JSONException {
        // The anonymous factory builds one ServiceModel from each result entity's JSON object, so
        // the list holds one model per entity.
        return getResultEntitesFrom(json, new EntityFactory<ServiceModel>() {
            
            @Override
            public ServiceModel createByJson(JSONObject json) {
                return new ServiceModel(json);
            }
            
        });
    }
    
}
