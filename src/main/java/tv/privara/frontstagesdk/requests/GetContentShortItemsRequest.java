package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetContentShortItemsRequest extends SubscriberRequest<List<VODShortItemModel>> {

    /**
     * A negative index on either end means no range is sent, and the server returns the full list.
     */
    public static final int INVALID_INDEX = -1;

    public static final String NAME = "getAllContentShortList";

    private static final String REVERSE_KEY = "reverse";
    private static final String CATEGORYIDS_KEY = "categoryIds";
    private static final String SORT_TYPE_KEY = "sortType";

    private static final String SORT_TYPE_NONE = "none";
    private static final String SORT_TYPE_UPDATE_DATE = "updateDate";

    private static final String START_INDEX_KEY = "startIndex";
    private static final String END_INDEX_KEY = "endIndex";
    private static final String SERVICE_BKEYS = "serviceBKeys";

    private final List<Integer> mCategoryIds;
    private List<String> mServiceBKeys = null;
    private int mStartIndex = INVALID_INDEX;
    private int mEndIndex = INVALID_INDEX;

    /**
     * Null lists give null and are not joined, e.g. [3,7] becomes "3,7".
     */
    private static <T> String join(List<T> list) {
        return list == null ? null : TextUtils.join(",", list);
    }

    /**
     * Creates a new instance of the class for a single category.
     * @param categoryId Category ID.
     */
    public GetContentShortItemsRequest(int categoryId) {
        // Arrays.asList gives a fixed-size list, so callers must not add to mCategoryIds.
        this(Arrays.asList(categoryId));
    }

    /**
     * Creates a new instance of the class for a list of categories.
     * @param categoryIds Category IDs.
     */
    public GetContentShortItemsRequest(List<Integer> categoryIds) {
        this(categoryIds, null, INVALID_INDEX, INVALID_INDEX);
    }

    /**
     * Creates a new instance of the class for a list of categories.
     * @param categoryIds Category IDs.
     * @param serviceBKeys Service keys.
     * @param startIndex Start index, or INVALID_INDEX for no range.
     * @param endIndex End index, or INVALID_INDEX for no range.
     */
    public GetContentShortItemsRequest(List<Integer> categoryIds, List<String> serviceBKeys,
            int startIndex, int endIndex) {
        super(NAME, join(categoryIds), join(serviceBKeys), startIndex, endIndex);

        mCategoryIds = categoryIds;
        mServiceBKeys = serviceBKeys;
        mStartIndex = startIndex;
        mEndIndex = endIndex;
    }

    @Override
    protected void buildUrl(UrlBuilder urlBuilder) {
        super.buildUrl(urlBuilder);

        // Null or empty lists are left out of the URL entirely rather than sent as empty values.
        if (mCategoryIds != null && !mCategoryIds.isEmpty()) {
            urlBuilder.addParam(CATEGORYIDS_KEY, join(mCategoryIds));
        }

        if (mServiceBKeys != null && !mServiceBKeys.isEmpty()) {
            urlBuilder.addParam(SERVICE_BKEYS, join(mServiceBKeys));
        }

        // Sorting is always by update date, reversed. SORT_TYPE_NONE is never sent.
        String sortType = SORT_TYPE_UPDATE_DATE;
        urlBuilder.addParam(SORT_TYPE_KEY, sortType);
        urlBuilder.addParam(REVERSE_KEY, Boolean.toString(true));

        // The range is sent only when both ends are non-negative. A single valid end is ignored.
        if (mStartIndex >= 0 && mEndIndex >= 0) {
            urlBuilder.addParam(START_INDEX_KEY, Integer.toString(mStartIndex));
            urlBuilder.addParam(END_INDEX_KEY, Integer.toString(mEndIndex));
        }
    }

    @Override
    protected List<VODShortItemModel> processJsonResponse(JSONObject response) throws JSONException {
        return getResultEntitesFrom(response, new EntityFactory<VODShortItemModel>() {
            @Override
            public VODShortItemModel createByJson(JSONObject json) {
                return new VODShortItemModel(json);
            }
        });
    }
}
