/*
 * Sends a subscriber API call that deletes a household member by id. The shared
 * getResultStringFrom helper returns the reply's result as a string.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class DelMemberRequest extends SubscriberRequest<String> {
	public static final String NAME = "delMember";
	private static final String MEMBERID_KEY = "memberId";
	private final long mMemberId;

	public DelMemberRequest(long memberId) {
		super(NAME, memberId);
		mMemberId = memberId;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) {
		super.buildUrl(builder);
		// The id is sent as decimal text, for example 42 as "42".
		builder.addParam(MEMBERID_KEY, Long.toString(mMemberId));
	}

	@Override protected String processJsonResponse(JSONObject json) throws JSONException {
		return getResultStringFrom(json);
	}
}
