/*
 * Reports a playback error to the logging service as two integer codes, added on top of the common
 * watch fields that the shared logging base builds.
 */
package tv.privara.frontstagesdk.requests.ivi.logger;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;

public class IviErrorLogRequest extends IviLoggingRequest<String> {
    public static final String IVI_ERROR_LOGGING_PATH = "/servers/problems/";

    public static final String IVI_ERROR_ID_PARAM = "errorId";
    public static final String IVI_SUBERROR_PARAM = "subErrorId";

    /**
     * The primary error code and its sub-code. Both are placed in the body as JSON numbers, not as
     * strings.
     */
    private int mError;
    private int mExtra;

    public IviErrorLogRequest(int error, int extra, IviWatchContext watchContext, Object... objects) {
        super(watchContext, objects);
        mError = error;
        mExtra = extra;
    }

    @Override
    protected String getPath() {
        return IVI_ERROR_LOGGING_PATH;
    }

    @Override
    protected void setupParams(JSONObject requestBody) throws JSONException {
        requestBody.put(IVI_ERROR_ID_PARAM, mError);
        requestBody.put(IVI_SUBERROR_PARAM, mExtra);
    }
}
