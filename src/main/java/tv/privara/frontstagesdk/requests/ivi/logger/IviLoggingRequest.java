/*
 * Base for requests that post a JSON log record to the logging service. The URL is the configured
 * logger root plus the path each subclass returns from getPath. The body is built on demand:
 * common fields from the watch context, the current user and app info, then whatever setupParams
 * adds. The response is not read.
 */
package tv.privara.frontstagesdk.requests.ivi.logger;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;
import tv.privara.frontstagesdk.requests.ivi.AbstractIVIRequest;
import tv.privara.frontstagesdk.util.UrlBuilder;

public abstract class IviLoggingRequest<T> extends AbstractIVIRequest<T> {

    /**
     * Read once, when the class is initialized, so the application context must already be
     * available the first time any logging request is used.
     */
    private static final String IVI_LOGGER_API = TheApplication.getAppContext().getString(tv.privara.frontstagesdk.R.string.ivi_logger_url);

    private final IviWatchContext mIviWatchContext;

    public IviLoggingRequest(final IviWatchContext iviWatchContext, Object... objects) {
        super(iviWatchContext, objects);
        mIviWatchContext = iviWatchContext;
        addContentTypeHeader("application/json");
    }

    @Override
    protected void buildUrl(UrlBuilder urlBuilder) {
        urlBuilder.setUrl(IVI_LOGGER_API);
        urlBuilder.addPath(getPath());
    }

    protected abstract String getPath();

    protected abstract void setupParams(JSONObject requestBody) throws JSONException;

    @Override
    protected String getRequestBody() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("contentid", mIviWatchContext.getContentId());
            ret.put("watchid", mIviWatchContext.getWatchId());
            ret.put("uid", TheApplication.getAuthManager().getUser().getUserName());
            ret.put("site", SITE);
            ret.put("app_version", APP_VERSION);
            ret.put("iviuid", mIviWatchContext.getIviSession().getUserId());

            // Subclass fields go in last, so a subclass key equal to a common key overwrites the
            // common value.
            setupParams(ret);
        } catch (JSONException e) {
            // On a JSON error, the fields put so far are still sent.
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Returns null whatever the server sends back.
     */
    @Override
    protected T processInputStream(InputStream in, long totalLength) {
        return null;
    }
}
