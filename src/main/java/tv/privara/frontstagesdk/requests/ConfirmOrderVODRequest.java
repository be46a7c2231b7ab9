/*
 * Sends a subscriber API call, named commitOrderVod, that commits a VOD order for a member and
 * parses the reply's "result" object into a VODTicket.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.VODTicket;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class ConfirmOrderVODRequest extends SubscriberRequest<VODTicket> {
	public static final String NAME = "commitOrderVod";
	private static final String MEMBERID_KEY = "memberId";
	private static final String ORDERID_KEY = "orderId";
	private final long mMemberId;
	private final long mOrderId;

	public ConfirmOrderVODRequest(long orderId, long memberId) {
		// orderId and memberId go to the superclass in the same order the constructor takes them.
		// Both are also kept for buildUrl.
		super(NAME, orderId, memberId);
		mMemberId = memberId;
		mOrderId = orderId;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) {
		super.buildUrl(builder);
		// Both ids are sent as decimal text under their named keys.
		builder.addParam(MEMBERID_KEY, Long.toString(mMemberId));
		builder.addParam(ORDERID_KEY, Long.toString(mOrderId));
	}

	@Override protected VODTicket processJsonResponse(JSONObject json) throws JSONException {
		return new VODTicket(json.getJSONObject("result"));
	}

}
