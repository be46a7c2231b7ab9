/*
 * Accepts gzip in the same way as GetChannelListRequest and builds one CurrentProgram from each
 * result object that getResultEntitesFrom passes to the factory.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.CurrentProgram;

/**
 * Get a list of current events in each channel
 */
public class GetCurrentProgramList extends SubscriberRequest<List<CurrentProgram>> {

    public static final String NAME = "getCurrentProgramList";

    public GetCurrentProgramList() {
        super(NAME);
        addGzipAccept();
    }

    @Override
    protected List<CurrentProgram> processJsonResponse(JSONObject response) throws JSONException {
        // The list holds one CurrentProgram per JSON object the helper passes in.
        return getResultEntitesFrom(response, new EntityFactory<CurrentProgram>() {
            @Override
            public CurrentProgram createByJson(JSONObject json) {
                return new CurrentProgram(json);
            }
        });
    }
}
