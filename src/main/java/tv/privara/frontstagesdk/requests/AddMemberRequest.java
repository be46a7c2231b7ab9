/*
 * Sends a subscriber API call that creates a household member and parses the reply's "result"
 * object into a Member. Only the request name and the member name go to the superclass
 * constructor. The PIN, spending limit and level reach the server only as URL parameters added in
 * buildUrl.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class AddMemberRequest extends SubscriberRequest<Member> {
	public static final String NAME = "addMember";
	private static final String NAME_KEY = "name";
	private static final String PIN_KEY = "pin";
	private static final String PR_LEVEL_KEY = "prLevel";
	private static final String SPENDING_LIMIT_KEY = "spendingLimit";
	private final String mPin;
	private final String mName;
	private final int mPrLevel;
	private final double mLimit;

	public AddMemberRequest(String name, String pin, double limit, int prLevel) {
		super(NAME, name);
		mPin = pin;
		mName = name;
		mPrLevel = prLevel;
		mLimit = limit;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) {
		super.buildUrl(builder);
		// Double.toString uses Java's own number format, so a limit of 10 is sent as "10.0" and a
		// very large value in exponent form.
		builder.addParam(SPENDING_LIMIT_KEY, Double.toString(mLimit));
		builder.addParam(PR_LEVEL_KEY, Integer.toString(mPrLevel));
		builder.addParam(NAME_KEY, mName);
		builder.addParam(PIN_KEY, mPin);
	}

	@Override
	protected Member processJsonResponse(JSONObject json) throws JSONException {
		return new Member(json.getJSONObject("result"));
	}

}
