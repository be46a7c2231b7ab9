/*
 * Subscriber request "orderVod" that orders a VOD item for a member at a given pricing matrix id.
 * It turns the reply's "result" object into a VODTicket.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.VODTicket;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class OrderVODRequest extends SubscriberRequest<VODTicket> {

    private static final String MEMBERID_KEY           = "memberId";
    private static final String PRICINGID_KEY          = "pricingMatrixId";
    private static final String VODID_KEY              = "vodId";

    public static final String NAME = "orderVod";

    private final long      mMemberId;
    private final long      mVodId;
    private final long      mPricingMatrixId;

    public OrderVODRequest(long vodId, long memberId, long pricingMatrixId) {
        super(NAME, memberId, vodId, pricingMatrixId);
        mPricingMatrixId = pricingMatrixId;
        mMemberId = memberId;
        mVodId = vodId;
    }

    @Override
    protected void buildUrl(UrlBuilder url) {
        // The three ids are appended as decimal strings after whatever the parent adds.
        super.buildUrl(url);
        url.addParam(PRICINGID_KEY, Long.toString(mPricingMatrixId));
        url.addParam(MEMBERID_KEY, Long.toString(mMemberId));
        url.addParam(VODID_KEY, Long.toString(mVodId));
    }

    @Override
    protected VODTicket processJsonResponse(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when "result" is absent or is not an object, so such
        // a reply fails instead of returning null.
        return new VODTicket(jsonObject.getJSONObject("result"));
    }
}
