/*
 * Package-private subscriber request "requestPasswordChange", run by PasswordChangeCommand. It
 * adds the app key and billing external id to the parent's URL parameters and returns the result
 * string from the JSON reply.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

class PasswordChangeRequest extends SubscriberRequest<String> {

    public static final String NAME                     = "requestPasswordChange";

    public static final String APP_KEY_KEY              = "appKey";
    public static final String BILLING_EXTERNAL_ID_KEY  = "billingExternalId";

    private final String mAppKey;
    private final String mBillingExternalId;

    public PasswordChangeRequest(String billingExternalId, String appKey) {
        super(NAME);
        mAppKey = appKey;
        mBillingExternalId = billingExternalId;
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        // Both values are added unconditionally, with no null or empty checks.
        builder.addParam(APP_KEY_KEY, mAppKey);
        builder.addParam(BILLING_EXTERNAL_ID_KEY, mBillingExternalId);
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }
}
