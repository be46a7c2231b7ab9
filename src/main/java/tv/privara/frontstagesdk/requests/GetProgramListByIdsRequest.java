/*
 * Fetches programs for a list of ids in one call and maps each result object to ProgramModel. The
 * ids are sent comma-joined, with descriptions turned off. The caller's list is stored without
 * copying and read only when buildUrl runs, so changes made to it before then reach the request.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetProgramListByIdsRequest extends SubscriberRequest<List<ProgramModel>> {

    public static final String NAME = "getProgramListByIds";

    private static final String IDS_KEY = "ids";

    private static final String NO_DESCRIPTION_KEY = "noDescription";
    
    private final List<Long> mIds;
    
    public GetProgramListByIdsRequest(List<Long> ids) {
        super(NAME);
        this.mIds = ids;
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        // Example: ids [3, 7] build "3,7," first, which the trim below turns into "3,7". An empty
        // list stays "".
        StringBuilder sb = new StringBuilder();
        for (Long id : mIds) {
            // A null element is appended as the text "null".
            sb.append(id).append(",");
        }
        // strip the trailing separator, if any ids were added
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length()-1);
        builder.addParam(IDS_KEY, sb.toString());
        // Always sends noDescription=true, the same as GetProgramListRequest.
        builder.addParam(NO_DESCRIPTION_KEY, Boolean.toString(true));
    }

    @Override
    protected List<ProgramModel> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<ProgramModel>() {
            @Override
            public ProgramModel createByJson(JSONObject json) {
                return new ProgramModel(json);
            }
        });
    }
}
