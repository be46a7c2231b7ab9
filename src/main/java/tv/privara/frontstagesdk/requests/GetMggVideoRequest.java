/*
 * Fetches a video description from a URL that the config manager builds from the video id. The
 * whole body is parsed into a JSONObject, with no check for an error or result field.
 */
package tv.privara.frontstagesdk.requests;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetMggVideoRequest extends BaseHttpRequest<JSONObject> {

    public static final String NAME = "getMggVideo";

    private final long mVideoId;

    public GetMggVideoRequest(long videoId) {
        super(NAME);
        mVideoId = videoId;
    }

    @Override
    protected void buildUrl(UrlBuilder urlBuilder) {
        // super.buildUrl is not called, so the URL is whatever the config manager writes into the
        // builder.
        TheApplication.getConfigManager().buildMggVideoUrl(urlBuilder, mVideoId);
    }

    @Override
    protected JSONObject processInputStream(InputStream is, long inputLength) throws IOException, JSONException {
        // The bytes are decoded with the platform default charset; a body that is not a JSON
        // object makes the constructor throw JSONException.
        return new JSONObject(new String(toBytes(is, inputLength)));
    }
}
