/*
 * Gets one channel's program list for a time window, start included and end excluded, and maps
 * each result object to ProgramModel. The request accepts gzip and turns descriptions off.
 * getChannelId lets a caller holding the request read which channel it asks for.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetProgramListRequest extends SubscriberRequest<List<ProgramModel>> {

    public static final String NAME = "getProgramList";

    private static final String CHANNELID_KEY = "channelId";
    private static final String START_TIME_KEY = "startTime";
    private static final String END_TIME_KEY = "endTime";
    private static final String NO_DESCRIPTION_KEY = "noDescription";
    
    private final long mStartTime;
    private final long mEndTime;
    
    private final long mChannelId;
    
    public GetProgramListRequest(long channelId, long startTimeInclude, long endTimeExcluded) {
        // Start and end are not checked against each other. Both are sent exactly as given, in
        // whatever unit the caller uses.
        super(NAME, channelId, startTimeInclude, endTimeExcluded);
        this.mChannelId = channelId;
        this.mStartTime = startTimeInclude;
        this.mEndTime = endTimeExcluded;
        
        addGzipAccept();
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        // All three values go out as decimal strings, after the base subscriber parameters.
        builder.addParam(START_TIME_KEY, Long.toString(mStartTime));
        builder.addParam(CHANNELID_KEY, Long.toString(mChannelId));
        builder.addParam(END_TIME_KEY, Long.toString(mEndTime));
        builder.addParam(NO_DESCRIPTION_KEY, Boolean.toString(true));
    }
    
    /**
     * Returns the same channel id that buildUrl puts into channelId.
     */
    public long getChannelId() {
        return mChannelId;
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
