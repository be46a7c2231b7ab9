/*
 * Fetches the services attached to channels under the "getChannelServices" name and maps each
 * result object to a ChannelService.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ChannelService;

public class GetChannelServiceListRequest extends SubscriberRequest<List<ChannelService>> {

    public static final String NAME = "getChannelServices";

    public GetChannelServiceListRequest() {
        super(NAME);
    }

    @Override
    protected List<ChannelService> processJsonResponse(JSONObject response) throws JSONException {
        // The factory builds one ChannelService from each JSON object that getResultEntitesFrom
        // passes in.
        return getResultEntitesFrom(response, new EntityFactory<ChannelService>() {
            @Override
            public ChannelService createByJson(JSONObject json) {
                return new ChannelService(json);
            }
        });
    }
}
