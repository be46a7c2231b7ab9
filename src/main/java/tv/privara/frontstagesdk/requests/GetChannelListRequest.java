/*
 * Fetches the channel list and maps each result object to a ChannelModel.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ChannelModel;

public class GetChannelListRequest extends SubscriberRequest<List<ChannelModel>> {

    public static final String NAME = "getChannelList";

    public GetChannelListRequest() {
        super(NAME);
        // Called in the constructor, right after the name is set, so gzip acceptance is part of
        // the request from the start.
        addGzipAccept();
    }

    @Override
    protected List<ChannelModel> processJsonResponse(JSONObject response) throws JSONException {
        return getResultEntitesFrom(response, new EntityFactory<ChannelModel>() {
            // One ChannelModel is built per JSON object that getResultEntitesFrom passes in.
            @Override
            public ChannelModel createByJson(JSONObject json) {
                return new ChannelModel(json);
            }
        });
    }
}
