/*
 * Sends a setChannelProperty call that sets one channel's hidden state, and returns the server's
 * result string. It shares the method name with the favorite request and differs only in the
 * isHidden parameter.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class SetHiddenChannelRequest extends SubscriberRequest<String> {

    public static final String NAME = "setChannelProperty";

    private static final String CHANNEL_KEY   = "channelId";
    private static final String IS_HIDDEN_KEY = "isHidden";

    private long mChannelId;
    private boolean mIsHidden;

    public SetHiddenChannelRequest(long channelId, boolean isHidden) {
        super(NAME, channelId);
        mChannelId = channelId;
        mIsHidden = isHidden;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        // Parameters follow the base URL. For example, new SetHiddenChannelRequest(7, true)
        // appends channelId=7 and isHidden=true.
        super.buildUrl(ub);
        ub.addParam(CHANNEL_KEY, String.valueOf(mChannelId));
        ub.addParam(IS_HIDDEN_KEY, String.valueOf(mIsHidden));
    }

    public long getChannelId() {
        return mChannelId;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }

}
