/*
 * Lists subscription video items for one service id, typed as MediaItemModel, though each entry is
 * built as a VODShortItemModel. The service id is passed to super and also added as the serviceId
 * parameter after the base parameters.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.MediaItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetSVODItemsRequest extends SubscriberRequest<List<MediaItemModel>> {

    public static final String NAME = "getSvodListByServiceId";

    private static final String SERVICEID_KEY = "serviceId";
    
    private final long mServiceId;
    
    public GetSVODItemsRequest(long serviceId) {
        super(NAME, serviceId);
        mServiceId = serviceId;
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(SERVICEID_KEY, Long.toString(mServiceId));
    }

    @Override
    protected List<MediaItemModel> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<MediaItemModel>() {
            // The factory is declared for MediaItemModel so the list type matches this request's
            // result type, while the concrete objects are VODShortItemModel.
            @Override
            public MediaItemModel createByJson(JSONObject json) {
                return new VODShortItemModel(json);
            }
        });
    }
}
