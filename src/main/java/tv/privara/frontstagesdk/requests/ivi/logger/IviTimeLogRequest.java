/*
 * Logs playback time for a watch session: how far into the content playback started and how many
 * seconds were watched. Each value is clamped before it is added to the common body built by the
 * logging base.
 */
package tv.privara.frontstagesdk.requests.ivi.logger;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;

public class IviTimeLogRequest extends IviLoggingRequest<String> {

    public static final String IVI_TIME_LOGGING_PATH = "/content/time/";

    public static final String IVI_FROMSTART_PARAM = "fromstart";
    public static final String IVI_SECONDS_PARAM = "seconds";

    private final long mFromStart;
    private final long mSeconds;

    public IviTimeLogRequest(final long fromStart, final long seconds, IviWatchContext watchContext, Object... objects) {
        super(watchContext, objects);
        mFromStart = fromStart;
        mSeconds = seconds;
    }

    @Override
    protected String getPath() {
        return IVI_TIME_LOGGING_PATH;
    }

    @Override
    protected void setupParams(JSONObject requestBody) throws JSONException {
        // values are capped at 5 hours and 15 days respectively
        requestBody.put(IVI_FROMSTART_PARAM, Math.min(mFromStart, 18000L));
        // For example, a fromstart of 20000 is sent as 18000, while a seconds value of 3600 is
        // sent unchanged.
        requestBody.put(IVI_SECONDS_PARAM, Math.min(mSeconds, 1296000L));
    }
}
