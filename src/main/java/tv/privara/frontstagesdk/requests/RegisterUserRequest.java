/*
 * Builds the "registerNewHousehold" request. The billing external id is required, while app key,
 * id type, subscription type and, on set-top boxes, a TV brand are added only when available.
 * processJsonResponse returns the reply's result string and traces it.
 */
package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.util.DeviceBrandHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class RegisterUserRequest extends SubscriberRequest<String> {

    public static final String NAME = "registerNewHousehold";

    private static final String USERID_KEY = "billingExternalId";
    private static final String APP_KEY = "appKey";
    private static final String TYPE_KEY = "idType";

    private static final String SUBSCRIPTIONTYPE_KEY = "subscriptionType";
    private static final String SUBSCRIPTIONTYPE_DAY_VALUE = "day";
    private static final String SUBSCRIPTIONTYPE_MONTH_VALUE = "month";

    private static final String SUBSCRIPTION_DEVICE = "subscriptionDevice";
    private static final String SONY_TV_TYPE_VALUE = "tvsony";
    private static final String PHILIPS_TV_TYPE_VALUE = "tvphilips";

    private final String mAppId;
    private final String mUserId;
    private final String mUserIdType;
    private final ServiceModel.FeeType mFeeType;

    public RegisterUserRequest(String userId, String userIdType, String appId, ServiceModel.FeeType feeType) {
        super(NAME, userId);
        // An empty or null user id is rejected here, so buildUrl can always add it.
        if (TextUtils.isEmpty(userId)) throw new IllegalArgumentException();

        mUserIdType = userIdType;
        mUserId = userId;
        mAppId = appId;
        mFeeType = feeType;
    }

    /**
     * Adds subscriptionDevice only for Sony ("tvsony") or Philips ("tvphilips") devices; Sony is
     * checked first, and any other brand adds nothing.
     */
    private void addSubscriptionDevice(UrlBuilder url) {
        final String value;
        if (DeviceBrandHelper.isSony()) {
            value = SONY_TV_TYPE_VALUE;
        } else if (DeviceBrandHelper.isPhilips()) {
            value = PHILIPS_TV_TYPE_VALUE;
        } else {
            return;
        }
        url.addParam(SUBSCRIPTION_DEVICE, value);
    }

    @Override
    protected void buildUrl(UrlBuilder url) {
        super.buildUrl(url);

        url.addParam(USERID_KEY, mUserId);

        // TextUtils.isEmpty treats null and "" alike, so either value leaves the parameter out.
        if (!TextUtils.isEmpty(mAppId)) {
            url.addParam(APP_KEY, mAppId);
        }
        if (!TextUtils.isEmpty(mUserIdType)) {
            url.addParam(TYPE_KEY, mUserIdType);
        }
        if (mFeeType != null) {
            final String ft;
            // Only SubscriptionPerDay maps to "day"; every other non-null fee type sends "month".
            if (mFeeType == ServiceModel.FeeType.SubscriptionPerDay) {
                ft = SUBSCRIPTIONTYPE_DAY_VALUE;
            } else {
                ft = SUBSCRIPTIONTYPE_MONTH_VALUE;
            }
            url.addParam(SUBSCRIPTIONTYPE_KEY, ft);
        }

        // The device brand is sent only when the app runs on a set-top box.
        if (TheApplication.isStb()) {
            addSubscriptionDevice(url);
        }
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        final String result = getResultStringFrom(response);
        Log.trace(Log.REQUEST, result);
        return result;
    }
}
