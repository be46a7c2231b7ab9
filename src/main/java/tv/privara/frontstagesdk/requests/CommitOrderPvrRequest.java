/*
 * Sends a subscriber API call that commits a PVR order for a member and parses the reply's
 * "result" object into a PvrOrderModel.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class CommitOrderPvrRequest extends SubscriberRequest<PvrOrderModel> {
	public static final String NAME = "commitOrderPvr";
	private static final String MEMBERID_KEY = "memberId";
	private static final String ORDERID_KEY = "orderId";
	private final long mMemberId;
	private final long mOrderId;

	public CommitOrderPvrRequest(long orderId, long memberId) {
		// The constructor takes orderId first, but memberId is passed to the superclass first.
		// Both values are also kept for buildUrl.
		super(NAME, memberId, orderId);
		mMemberId = memberId;
		mOrderId = orderId;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) {
		super.buildUrl(builder);
		// The two values go out as named URL parameters, the order first and then the member.
		builder.addParam(ORDERID_KEY, Long.toString(mOrderId));
		builder.addParam(MEMBERID_KEY, Long.toString(mMemberId));
	}

	@Override protected PvrOrderModel processJsonResponse(JSONObject json) throws JSONException {
		return new PvrOrderModel(json.getJSONObject("result"));
	}
}
