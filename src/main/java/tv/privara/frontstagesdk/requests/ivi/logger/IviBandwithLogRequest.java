/*
 * Sends a bandwidth measurement to the logging service. The shared logging base supplies the URL
 * root and the common watch fields of the JSON body, and this class adds only its own path and the
 * measured speed.
 */
package tv.privara.frontstagesdk.requests.ivi.logger;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;

public class IviBandwithLogRequest extends IviLoggingRequest<String> {

    private static final String IVI_BANDWIDTH_LOGGING_PATH = "/bandwidth/speed/";
    private static final String IVI_LOGGING_SPEED_PARAM = "speed";

    private final long mSpeed;

    public IviBandwithLogRequest(final long speed, IviWatchContext watchContext, Object... objects) {
        super(watchContext, objects);
        mSpeed = speed;
    }

    @Override
    protected String getPath() {
        return IVI_BANDWIDTH_LOGGING_PATH;
    }

    @Override
    protected void setupParams(JSONObject requestBody) throws JSONException {
        // The speed is put in as a string rather than a JSON number, so a speed of 1500 is sent as
        // "1500".
        requestBody.put(IVI_LOGGING_SPEED_PARAM, String.valueOf(mSpeed));
    }
}
