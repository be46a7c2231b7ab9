/*
 * Builds the "getSeriesList" subscriber request for one VOD id and turns its JSON reply into a
 * list of Series. The shorter constructors pass their values to the four-argument one. buildUrl
 * appends the VOD id and the bookmark flag after the parent's parameters, and adds the start and
 * end indices only when they are non-negative. processJsonResponse maps each result entity through
 * a Series factory.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetSeriesListRequest extends SubscriberRequest<List<Series>> {

    private static final String END_INDEX_KEY           = "endIndex";
    private static final String INCLUDE_BOOKMARKS_KEY   = "includeBookmarks";
    private static final String START_INDEX_KEY         = "startIndex";
    private static final String VODID_KEY               = "vodId";

    public static final String NAME = "getSeriesList";

    private final long      mVodId;
    private final boolean   mIncludeBookmarks;
    private final int       mStartIndex;
    private final int       mEndIndex;

    public GetSeriesListRequest(long vodId) {
        // Passing -1 for both indices leaves startIndex and endIndex out of the URL, so no range
        // is sent and bookmarks are included.
        this(vodId, true, -1, -1);
    }

    public GetSeriesListRequest(long vodId, int index) {
        // Using the same value for start and end asks for a single entry; for example, index 3
        // sends startIndex=3 and endIndex=3.
        this(vodId, true, index, index);
    }

    public GetSeriesListRequest(long vodId, boolean includeBookmarks, int startIndex, int endIndex) {
        super(NAME);
        mVodId = vodId;
        mIncludeBookmarks = includeBookmarks;
        mStartIndex = startIndex;
        mEndIndex = endIndex;
    }

    @Override
    protected void buildUrl(UrlBuilder url) {
        super.buildUrl(url);
        url.addParam(VODID_KEY, Long.toString(mVodId));
        url.addParam(INCLUDE_BOOKMARKS_KEY, Boolean.toString(mIncludeBookmarks));
        // Each bound is checked on its own, so a negative start with a non-negative end sends only
        // endIndex.
        if (mStartIndex >= 0) {
            url.addParam(START_INDEX_KEY, Integer.toString(mStartIndex));
        }
        if (mEndIndex >= 0) {
            url.addParam(END_INDEX_KEY, Integer.toString(mEndIndex));
        }
    }

    @Override
    protected List<Series> processJsonResponse(JSONObject response) throws JSONException {
        // Each JSON entity in the reply becomes one Series through the anonymous factory below.
        return getResultEntitesFrom(response,
                new EntityFactory<Series>() {
                    @Override
                    public Series createByJson(JSONObject jsonObject) {
                        return new Series(jsonObject);
                    }
                });
    }
}
