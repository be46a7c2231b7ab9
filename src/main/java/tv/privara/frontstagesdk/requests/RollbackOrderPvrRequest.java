/*
 * Builds the rollbackOrderPvr subscriber request: it appends memberId and orderId query parameters
 * after the base URL parameters, and returns the reply's "result" string as the outcome.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

/**
 * Откатить назад операцию оплаты записи с использованием Сервиса.
 */
public class RollbackOrderPvrRequest extends SubscriberRequest<String> {

	public static final String NAME = "rollbackOrderPvr";
	private static final String ORDERID_KEY  = "orderId";
	private static final String MEMBERID_KEY = "memberId";
	
	private final long mOrderId;
	private final long mMemberId;
	
	public RollbackOrderPvrRequest(long orderId, long memberId) {
		// Both ids also go to the SubscriberRequest constructor, memberId first.
		super(NAME, memberId, orderId);
		this.mOrderId = orderId;
		this.mMemberId = memberId;
	}

	@Override
	protected void buildUrl(UrlBuilder builder) {
		super.buildUrl(builder);
		builder.addParam(MEMBERID_KEY, Long.toString(mMemberId));
		builder.addParam(ORDERID_KEY, Long.toString(mOrderId));
	}

	@Override
	protected String processJsonResponse(JSONObject response) throws JSONException {
		return response.getString("result");
	}
}
