/*
 * Sends a setChannelProperty call that marks one channel as favorite or not, and returns the
 * server's result string. The getters let the code that handles the reply tell which channel and
 * which state the request carried.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class SetFavoriteChannelRequest extends SubscriberRequest<String> {

    public static final String NAME = "setChannelProperty";

    private static final String CHANNEL_KEY     = "channelId";
    private static final String ISFAVORITE_KEY = "isFavorite";

    private long mChannelId;
    private boolean mIsFavorite;

    public SetFavoriteChannelRequest(long channelId, boolean isFavorite) {
        super(NAME, channelId);
        mChannelId = channelId;
        mIsFavorite = isFavorite;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        // The base URL and method name must come first. The channel id and flag are appended after
        // them, with the flag sent as "true" or "false".
        super.buildUrl(ub);
        ub.addParam(CHANNEL_KEY, String.valueOf(mChannelId));
        ub.addParam(ISFAVORITE_KEY, String.valueOf(mIsFavorite));
    }

    public long getChannelId() {
        return mChannelId;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }
}
