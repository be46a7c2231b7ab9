/*
 * Builds a subscriber request that removes a program's reminder. The constructor stores the
 * program id and the all-outputs flag. buildUrl appends them as query parameters after the base
 * ones, and the JSON reply is read as a list of integers.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class RemoveProgramReminderRequest extends SubscriberRequest<List<Integer>> {
    public static final String NAME = "removeProgramReminder";
    private static final String ID_KEY = "programId";
    private static final String REMIND_NEXT_KEY = "removeAllOutputs";
    private static final String LIST_RESULT = "returnReminders";
    
    private long mProgramId;
    private boolean mRemoveAllOutputs;
    
    public RemoveProgramReminderRequest(long programId, boolean removeAllOutputs) {
        super(NAME, programId);
        this.mProgramId = programId;
        this.mRemoveAllOutputs = removeAllOutputs;
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        // The parent parameters are added first, then this request's own.
        super.buildUrl(builder);
        builder.addParam(ID_KEY, String.valueOf(mProgramId));
        builder.addParam(REMIND_NEXT_KEY, Boolean.toString(mRemoveAllOutputs));
        // Always sends true, asking for the reminders to be returned; the reply is then parsed as
        // an integer list below.
        builder.addParam(LIST_RESULT, Boolean.toString(true));
    }

    @Override
    protected List<Integer> processJsonResponse(JSONObject json) throws JSONException {
        return getResultIntArrayFrom(json);
    }
}
