/*
 * Registers or unregisters a push-messaging token with a gateway whose URL comes from the config
 * manager. The constructor fixes the direction: isRegistration true sends a POST, false sends a
 * DELETE. Both send the same JSON body of household id, token, device id and app type. The
 * response body is returned as a plain string.
 */
package tv.privara.frontstagesdk.requests;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.ConfigManager;
import tv.privara.frontstagesdk.util.Log;

public class GcmTokenRequest extends BaseHttpRequest<String> {

    public static final String NAME = "GcmRegistrationId";

    private static final String USERID_KEY = "householdId";
    private static final String GCMTOKEN_KEY = "registrationId";
    private static final String DEVICEID_KEY = "macAddress";
    private static final String APPTYPE_KEY = "appType";

    private final long mUserId;
    private final String mGcmToken;
    private final boolean mIsRegistration;

    public GcmTokenRequest(String gcmToken, long userId, boolean isRegistration) {
        super(NAME, userId, isRegistration);
        mUserId = userId;
        mGcmToken = gcmToken;
        mIsRegistration = isRegistration;
        // The JSON content type matches the object that getBody serialises.
        addContentTypeHeader("application/json");
    }

    @Override
    public byte[] getBody() {
        try {
            ConfigManager configManager = TheApplication.getConfigManager();

            JSONObject rootJson = new JSONObject();
            rootJson.put(USERID_KEY, mUserId);
            rootJson.put(GCMTOKEN_KEY, mGcmToken);
            rootJson.put(DEVICEID_KEY, configManager.getDeviceId());
            // The app type is the configured value with "_aca" appended, so a configured "foo" is
            // sent as "foo_aca".
            rootJson.put(APPTYPE_KEY, configManager.getGcmApp() + "_aca");

            // getBytes() with no argument encodes with the platform default charset.
            return rootJson.toString().getBytes();

        } catch (Exception e) {
            // Any failure, such as a JSON error, is logged and turns into a null body instead of
            // an exception.
            Log.e(Log.REQUEST, e);
            return null;
        }
    }

    @Override
    public Method getHttpMethod() {
        return mIsRegistration ? Method.POST : Method.DELETE;
    }

    @Override
    protected String getUrl() {
        return TheApplication.getConfigManager().getGcmGatewayApiUrl();
    }

    @Override
    protected String processInputStream(InputStream is, long inputLength) throws IOException {
        // The bytes are decoded with the platform default charset.
        return new String(toBytes(is, inputLength));
    }
}
