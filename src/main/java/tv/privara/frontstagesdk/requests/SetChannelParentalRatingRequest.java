package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

/**
 * Sets a channel's parental rating level through the generic setContentRating call.
 */
public class SetChannelParentalRatingRequest extends SubscriberRequest<String>{

    public static final String NAME = "setContentRating";

    private static final String CONTENT_ID_KEY     = "contentId";
    private static final String CONTENT_RATING_KEY = "contentRatingId";

    /** The channel id for which to set the PR status */
    private long mChannelId;

    /** The PR value to set */
    private int mPRLevel;

    /** Backup value for the case when the get request fails and the UI should revert to
     value set on its controller */
    private int mFallback;

    public SetChannelParentalRatingRequest(long channelId, int PRLevel, int fallback) {
        // Unlike the other channel setters, only the name is passed to the base constructor, so
        // the channel id is not part of the request's identity.
        super(NAME);
        mChannelId = channelId;
        mPRLevel = PRLevel;
        mFallback = fallback;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        super.buildUrl(ub);

        // The channel id is sent as contentId.
        ub.addParam(CONTENT_ID_KEY, String.valueOf(mChannelId));
        ub.addParam(CONTENT_RATING_KEY, String.valueOf(mPRLevel));
    }

    public long getChannelId() {
        return mChannelId;
    }

    public int getFallbackValue() {
        return mFallback;
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }

}
