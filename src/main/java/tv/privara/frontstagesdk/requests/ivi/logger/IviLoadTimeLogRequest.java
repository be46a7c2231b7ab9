/*
 * Logs how long a content load took. It extends the time request, so its body carries the capped
 * fromstart and seconds values, then adds a load type, the load duration, the device name and a
 * fixed content format. It is posted to its own load path instead of the time path.
 */
package tv.privara.frontstagesdk.requests.ivi.logger;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;

public class IviLoadTimeLogRequest extends IviTimeLogRequest {

    public static final String IVI_LOAD_LOGGING_PATH = "/content/load/";

    /**
     * These are values for the type argument. The constructor does not check it, so any int is
     * sent as given.
     */
    public static final int WATCH_LOAD_START_TYPE_ID = 1;
    public static final int WATCH_LOAD_BUFFERING_TYPE_ID = 2;
    public static final int WATCH_LOAD_REWIND_TYPE_ID = 3;
    public static final int WATCH_LOAD_BUFFERING_START_TYPE_ID = 4;

    public static final String IVI_TYPE_PARAM = "type_id";
    public static final String IVI_DEVICE_PARAM = "device";
    public static final String IVI_DURATION_FORMAT = "duration";
    public static final String IVI_CONTENT_FORMAT_PARAM = "content_format";
    public static final String IVI_QUALITY_CONST = "MP4-HD1080";

    private final long mDuration;
    private final int mType;

    public IviLoadTimeLogRequest(final long fromStart, final long seconds, final long duration, final int type, IviWatchContext watchContext, Object... objects) {
        super(fromStart, seconds, watchContext, objects);
        mDuration = duration;
        mType = type;
    }

    @Override
    protected String getPath() {
        return IVI_LOAD_LOGGING_PATH;
    }

    @Override
    protected void setupParams(JSONObject requestBody) throws JSONException {
        // The parent call runs first. It adds the common watch fields from the base and the capped
        // time fields before the load-specific keys are put.
        super.setupParams(requestBody);
        requestBody.put(IVI_CONTENT_FORMAT_PARAM, IVI_QUALITY_CONST);
        requestBody.put(IVI_DEVICE_PARAM, Build.DEVICE);
        requestBody.put(IVI_DURATION_FORMAT, mDuration);
        requestBody.put(IVI_TYPE_PARAM, mType);
    }
}
