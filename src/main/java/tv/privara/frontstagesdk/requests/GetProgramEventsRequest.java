/*
 * Fetches the subscriber's program events with no extra URL parameters. Each result JSON object is
 * mapped to a ProgramEvent by the EntityFactory given to getResultEntitesFrom.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ProgramEvent;

public class GetProgramEventsRequest extends SubscriberRequest<List<ProgramEvent>> {
    
    public static final String NAME = "getProgramEvents";

    public GetProgramEventsRequest() {
        super(NAME);
    }

    @Override
    protected List<ProgramEvent> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<ProgramEvent>() {
            @Override
            public ProgramEvent createByJson(JSONObject json) {
                return new ProgramEvent(json);
            }
        });
    }
}
