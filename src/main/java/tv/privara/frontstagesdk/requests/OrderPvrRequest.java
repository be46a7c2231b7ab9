/*
 * Subscriber request "orderPvr" that orders a PVR recording for a program, a member and a service
 * key. It wraps the reply's "result" object in a PvrOrderModel.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class OrderPvrRequest extends SubscriberRequest<PvrOrderModel> {

    private static final String MEMBERID_KEY           = "memberId";
    private static final String PROGRAMID_KEY          = "programId";
    private static final String SERVIKEB_KEY           = "serviceBkey";

    public static final String NAME = "orderPvr";

    private final long      mMemberId;
    private final long      mProgramId;
    private final String    mServiceBkey;

    public OrderPvrRequest(long programId, long memberId, String serviceBkey) {
        super(NAME, memberId, programId, serviceBkey);
        mMemberId = memberId;
        mProgramId = programId;
        mServiceBkey = serviceBkey;
    }

    @Override
    protected void buildUrl(UrlBuilder url) {
        super.buildUrl(url);
        url.addParam(PROGRAMID_KEY, Long.toString(mProgramId));
        url.addParam(MEMBERID_KEY, Long.toString(mMemberId));
        // The service key string is added as given, under the "serviceBkey" parameter.
        url.addParam(SERVIKEB_KEY, mServiceBkey);
    }

    @Override
    protected PvrOrderModel processJsonResponse(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException if "result" is missing or is not an object, so such a
        // reply fails instead of yielding null.
        return new PvrOrderModel(jsonObject.getJSONObject("result"));
    }
}
