/*
 * Auth request "login" that sends the user name and password when present, plus the device id and
 * app version. It returns the result string from the JSON reply.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class LoginRequest extends AuthRequest<String> {

    public static final String NAME                 = "login";

    private static final String FIRMWARE_VERSION_KEY = "firmwareVersion";
    private static final String LOGIN_KEY           = "userName";
    private static final String MAC_ADDRESS_KEY     = "macAddress";
    private static final String PASSWORD_KEY        = "password";

    private final Creds mCredentials;

    public LoginRequest(Creds credentials) {
        super(NAME);
        mCredentials = credentials;
    }

    @Override
    protected void buildUrl(UrlBuilder url) {
        super.buildUrl(url);
        // Null credentials, or a null field, leave that parameter out instead of sending an empty
        // value.
        if (mCredentials != null && mCredentials.getPassword() != null) {
            url.addParam(PASSWORD_KEY, mCredentials.getPassword());
        }
        if (mCredentials != null && mCredentials.getLogin() != null) {
            url.addParam(LOGIN_KEY, mCredentials.getLogin());
        }
        // The config manager's device id is sent under the macAddress key.
        url.addParam(MAC_ADDRESS_KEY, TheApplication.getConfigManager().getDeviceId());
        url.addParam(FIRMWARE_VERSION_KEY, MiscHelper.getAppVer(null).toString());

        // The URL carries the password, so it is kept out of the log.
        Log.trace(Log.REQUEST, this);
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        // The reply's result is extracted as a plain string.
        return getResultStringFrom(response);
    }
}
