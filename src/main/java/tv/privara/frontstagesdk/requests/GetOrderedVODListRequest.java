/*
 * Lists the subscriber's ordered video-on-demand items, sorted by a key the caller picks, and maps
 * each result object to VODShortItemModel. The constructor does not check the sort string. Any
 * value, including one outside the SORT_ constants, is sent as sortType by buildUrl.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetOrderedVODListRequest extends SubscriberRequest<List<VODShortItemModel>>  {

    public static final String NAME = "getOrderedVodList";
    
    private static final String SORTTYPE_KEY = "sortType";
    /**
     * The sortType values: sort by name, by order date, or by last viewing.
     */
    public static final String SORT_NAME = "vodName";
    public static final String SORT_DATE = "orderDate";
    public static final String SORT_LAST = "lastView";
    
    private final String mSortType;
    
    public GetOrderedVODListRequest(String sortType) {
        super(NAME, sortType);
        mSortType = sortType;
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(SORTTYPE_KEY, mSortType);
    }

    @Override
    protected List<VODShortItemModel> processJsonResponse(JSONObject resp) throws JSONException {
        return getResultEntitesFrom(resp, new EntityFactory<VODShortItemModel>() {
            @Override
            public VODShortItemModel createByJson(JSONObject json) {
                return new VODShortItemModel(json);
            }
        });
    }
}
