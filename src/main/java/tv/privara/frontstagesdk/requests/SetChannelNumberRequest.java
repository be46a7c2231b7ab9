package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

/**
 * Sets a channel's number; only the number and channel id are sent, while the fallback stays on
 * the client.
 */
public class SetChannelNumberRequest extends SubscriberRequest<String>{

    public static final String NAME = "setChannelNumber";

    private static final String CHANNEL_KEY = "channelId";
    private static final String NUMBER_KEY = "number";

    /** The channel id for which to set the number */
    private long mChannelId;

    /** The channel number to set */
    private int mNumber;

    /** Backup value for the case when the get request fails and the UI should revert to
     value set on its controller */
    private int mFallback;

    public SetChannelNumberRequest(long channelId, int number, int fallback) {
        // The channel id is passed to the base constructor as well, so it is part of the request's
        // identity alongside the name.
        super(NAME, channelId);
        mChannelId = channelId;
        mNumber = number;
        mFallback = fallback;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        super.buildUrl(ub);

        ub.addParam(NUMBER_KEY, String.valueOf(mNumber));
        ub.addParam(CHANNEL_KEY, String.valueOf(mChannelId));
    }

    public long getChannelId() {
        return mChannelId;
    }

    /**
     * Value the UI goes back to when the request fails.
     */
    public int getFallbackValue() {
        return mFallback;
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }

}
