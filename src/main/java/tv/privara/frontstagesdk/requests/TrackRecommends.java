/*
 * Reports a user event on a recommendation to the server. It sends the recommendation id, the
 * event name and, when known, the content id. Unlike the JSON-based subscriber requests, it
 * returns the raw reply text.
 */
package tv.privara.frontstagesdk.requests;

import java.io.IOException;
import java.io.InputStream;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class TrackRecommends extends SubscriberRequest<String>{

    public static  final String NAME = "trackRecommends";

    private static final String CONTENT_KEY        = "contentId";
    private static final String RECOMMENDATION_KEY = "recommendationId";
    private static final String EVENT_KEY          = "event";

    /**
     * Marks the absence of a content id; buildUrl then leaves out the contentId parameter.
     */
    public static final long NO_ID = -1;

    public static enum Event {
        METADATA_WATCHED("metadata_watched"),
        CONTENT_WATCHED("content_watched"),
        SUBSCRIBED("subscribed"),
        RENT("rent"),
        RECOMMENDATION_CLOSED("recommendation_closed");

        private final String mEventName;

        private Event(String eventName) {
            this.mEventName = eventName;
        }

        public String getName() {
            return mEventName;
        }
    }

    private final Event  mEvent;
    private final long   mContentId;
    private final String mRecommendationId;

    public TrackRecommends(String recommendationId, Event event) {
        // For events that involve no content, such as closing a recommendation.
        this(NO_ID, recommendationId, event);
    }

    public TrackRecommends(long contentId, String recommendationId, Event event) {
        super(NAME);
        mContentId = contentId;
        mRecommendationId = recommendationId;
        mEvent = event;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        super.buildUrl(ub);

        // The content id is dropped when it is NO_ID or the event is RECOMMENDATION_CLOSED. For
        // example, (42, "r1", CONTENT_WATCHED) sends contentId=42, recommendationId=r1 and
        // event=content_watched, while (42, "r1", RECOMMENDATION_CLOSED) sends only the last two.
        if (mContentId != NO_ID && Event.RECOMMENDATION_CLOSED != mEvent) {
            ub.addParam(CONTENT_KEY, String.valueOf(mContentId));
        }
        ub.addParam(RECOMMENDATION_KEY, mRecommendationId);
        // The event must be non-null, because its name is read here.
        ub.addParam(EVENT_KEY, mEvent.getName());
    }

    @Override
    protected String processInputStream(InputStream inputStream, long contentLength) throws IOException {

        // The body is decoded with the platform default charset and returned as is, so the base
        // class's errorCode validation does not run.
        String urlResolution = new String(toBytes(inputStream, contentLength));

        return urlResolution;
    }
}
