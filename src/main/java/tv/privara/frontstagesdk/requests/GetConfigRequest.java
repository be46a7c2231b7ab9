/*
 * Loads the app configuration from the URL the config manager supplies. It parses the reply with
 * SubscriberRequest's static helpers: an error found in the response is thrown, otherwise the
 * result object is returned.
 */
package tv.privara.frontstagesdk.requests;

import java.io.InputStream;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetConfigRequest extends BaseHttpRequest<JSONObject> {

    public static final String NAME = "config";

    public GetConfigRequest() {
        super(NAME);
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        // super.buildUrl is not called, so nothing from the base class is added to the configured
        // URL.
        builder.setUrl(TheApplication.getConfigManager().getConfigUrl());
    }

    @Override
    protected JSONObject processInputStream(InputStream is, long inputLength) {
        JSONObject response = SubscriberRequest.getResponse(is, inputLength);
        ExceptionWithErrorCode e = SubscriberRequest.getErrorFrom(response);
        if (e != null) {
            // The error is thrown as is, so callers get the server's error code instead of a
            // config object.
            throw e;
        }
        return SubscriberRequest.getResultFrom(response);
    }
}
