/*
 * Requests the subscriber's now/next program list with gzip accepted. Each result JSON object is
 * turned into a NowNextProgram by the EntityFactory given to getResultEntitesFrom.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.NowNextProgram;

public class GetNowNextProgramList extends SubscriberRequest<List<NowNextProgram>> {
    public static final String NAME = "getNowNextProgramList";

    public GetNowNextProgramList() {
        super(NAME);
        
        // Gzip acceptance is the only setting this request adds to the base defaults.
        addGzipAccept();
    }

    @Override
    protected List<NowNextProgram> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<NowNextProgram>() {
            @Override
            public NowNextProgram createByJson(JSONObject json) {
                return new NowNextProgram(json);
            }
        });
    }
}
