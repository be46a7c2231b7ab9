/*
 * Sends a subscriber API call that sets a reminder for one program, optionally for its later
 * airings as well. The reply is read back as a list of integers by the shared
 * getResultIntArrayFrom helper.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class AddProgramReminderRequest extends SubscriberRequest<List<Integer>> {
	public static final String NAME = "addProgramReminder";
	private static final String ID_KEY = "programId";
	private static final String REMIND_NEXT_KEY = "remindAboutNextOutputs";
	private static final String LIST_RESULT = "returnReminders";

	private long mProgramId;
	private boolean mRemindAboutNextOutputs;

	public AddProgramReminderRequest(long programId, boolean remindAboutNextOutputs) {
		super(NAME, programId);
		mProgramId = programId;
		mRemindAboutNextOutputs = remindAboutNextOutputs;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) {
		super.buildUrl(builder);
		// String.valueOf on a long gives the plain decimal id, for example 1234 as "1234".
		builder.addParam(ID_KEY, String.valueOf(mProgramId));
		builder.addParam(REMIND_NEXT_KEY, Boolean.toString(mRemindAboutNextOutputs));
		// This flag is always "true", whatever the constructor arguments were, so the server is
		// asked to return reminders on every call.
		builder.addParam(LIST_RESULT, Boolean.toString(true));
	}

	@Override
	protected List<Integer> processJsonResponse(JSONObject json) throws JSONException {
		return getResultIntArrayFrom(json);
	}
}
