/*
 * Requests a recording playback link for one program, optionally at an offset into the live
 * stream, and returns the result string. The offset is moved back by two seconds before use and
 * clamped at zero. Without an offset, the liveOffset parameter is left out of the URL.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetPVRLink extends SubscriberRequest<String> {

    public static final String NAME = "getPvrLink";

    private static final String LIVE_OFFSET_KEY = "liveOffset";
    private static final String PROGRAMID_KEY = "programId";
    
    private static final long FIX_GET_PVR_LINK_MS = 2 * 1000;// 2 sec
    
    private long mProgramId;
    private Long mLiveOffset;
    
    public GetPVRLink(long programId, Long liveOffset) {
        // super receives the raw offset, or -1 when none is given, not the adjusted value below.
        super(NAME, programId, liveOffset != null ? liveOffset : -1);
        mProgramId = programId;
        // Example: 5000 becomes 3000, while 1500 becomes 0 instead of -500.
        if(liveOffset != null)
            mLiveOffset = Math.max(liveOffset - FIX_GET_PVR_LINK_MS, 0);
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(PROGRAMID_KEY, Long.toString(mProgramId));
        if(mLiveOffset != null)
            builder.addParam(LIVE_OFFSET_KEY, Long.toString(mLiveOffset));
    }
    
    @Override
    protected String processJsonResponse(JSONObject resp) throws JSONException {
        return getResultStringFrom(resp);
    }
}
