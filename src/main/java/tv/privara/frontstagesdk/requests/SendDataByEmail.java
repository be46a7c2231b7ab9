/*
 * Builds a POST request whose body carries a diagnostic message and a caller-supplied data string,
 * and returns the server's result string. The message lists the app, the OS release and the
 * signed-in household. getBody assembles the body from buildMessage and mData each time it is
 * called, and processJsonResponse reads the "result" field through the SubscriberRequest helpers.
 */
package tv.privara.frontstagesdk.requests;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class SendDataByEmail extends SubscriberRequest<String> {

    private static final String ANDROID = "Android";
    public  static final String NAME = "sendDataByEmail";

    private static final String MESSAGE_KEY = "message";
    private static final String DATE_KEY    = "data";

    private static final String HOUSEHOLD = "Household";
    private static final String UNKNOWN   = "unknown";

    /**
     * Sent as given under the data key; it may be any text, such as a captured log.
     */
    private final String mData;

    public SendDataByEmail(String data) {
        super(NAME);
        mData = data;
    }

    /**
     * Produces three lines, shaped like "<app name> <version info>\nAndroid <release>\nHousehold
     * <user name>". It falls back to "unknown" when no user is signed in, so the message can be
     * built before login.
     */
    private static String buildMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(TextHelper.getString(R.string.app_name))
          .append(' ')
          .append(MiscHelper.getAppVerAndEpoch(null))
          .append('\n')
          .append(ANDROID)
          .append(' ')
          .append(Build.VERSION.RELEASE)
          .append('\n')
          .append(HOUSEHOLD)
          .append(' ');

        Household household = TheApplication.getAuthManager().getUser();
        sb.append(household != null ? household.getUserName() : UNKNOWN);

        return sb.toString();
    }

    @Override
    public byte[] getBody() {
        // The message is rebuilt on each call, so it reflects the user at send time.
        UrlBuilder ub = new UrlBuilder();
        ub.addParam(MESSAGE_KEY, buildMessage());
        ub.addParam(DATE_KEY, mData);
        // The encoded parameters are turned into bytes with the platform default charset.
        return ub.toString().getBytes();
    }

    @Override
    public Method getHttpMethod() {
        return Method.POST;
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }
}
