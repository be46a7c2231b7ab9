/*
 * Holds the vod id, end value and order id of a VOD purchase parsed from JSON, plus a member id
 * that callers set separately.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class VODTicket {

    private long mMemberId;
    private PricingMatrix mPricingMatrix;

    public long vodId;
    public long endVal;
    public long orderId;

    /**
     * Each key is optional and stays 0 when absent. A JSONException is printed, and the later
     * fields stay 0.
     */
    public VODTicket(JSONObject json) {
        try {
            if (json.has("vodId")) {
                vodId = json.getLong("vodId");
            }
            if (json.has("endVal")) {
                endVal = json.getLong("endVal");
            }
            if (json.has(Tag.ORDER_ID)) {
                orderId = json.getLong(Tag.ORDER_ID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is not read from JSON; it stays 0 until setMemberId is called.
     */
    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long memberId) {
        mMemberId = memberId;
    }

    @Override
    public String toString() {
        // Produces, for example, "<ref>(vod id:5|order id:7|member id:0)", where the prefix comes
        // from Log.printRef. The end value is not included.
        return new StringBuilder(Log.printRef(this))
                .append('(')
                .append("vod id:").append(vodId)
                .append('|')
                .append("order id:").append(orderId)
                .append('|')
                .append("member id:").append(mMemberId)
                .append(')').toString();
    }
}
