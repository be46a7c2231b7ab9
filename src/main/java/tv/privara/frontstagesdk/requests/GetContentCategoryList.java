/*
 * Fetches content categories for a set of service keys, which are joined into one comma-separated
 * string. The joined keys and the extended flag are passed to the superclass and also added to the
 * URL. When extended is true, every category whose id is 0 is removed from the parsed list before
 * it is returned.
 */
package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetContentCategoryList extends SubscriberRequest<List<CategoryModel>> {

    public static final String NAME = "getAllCategoryList";

    private static final String EXTENDED_KEY = "extended";
    private static final String SERVICE_BKEYS = "serviceBKeys";

    /**
     * Id of the catch-all category that filterAllCategory drops.
     */
    private static final int ALL_CATEGORY_ID = 0;

    private String mServiceBKeys = null;
    private boolean mIsExtended = false;

    /**
     * TextUtils.join separates elements with commas and adds no spaces, so ["a","b"] becomes
     * "a,b". An empty list gives an empty string, which buildUrl still sends because it skips only
     * null.
     */
    private static String joinKeys(List<String> serviceBKeys) {
        return TextUtils.join(",", serviceBKeys);
    }

    public GetContentCategoryList(List<String> serviceBKeys, boolean extended) {
        super(NAME, joinKeys(serviceBKeys), extended);

        mServiceBKeys = joinKeys(serviceBKeys);
        mIsExtended = extended;
    }

    /**
     * Removes entries in place through the iterator, which avoids the
     * ConcurrentModificationException a for-each removal would raise. The list passed in is
     * changed and returned, so it must support Iterator.remove.
     */
    private List<CategoryModel> filterAllCategory(final List<CategoryModel> list) {
        // Remove 'All Category' from list
        for (Iterator<CategoryModel> iterator = list.iterator(); iterator.hasNext(); ) {
            final CategoryModel model = iterator.next();
            if (model.id == ALL_CATEGORY_ID) {
                iterator.remove();
            }
        }
        return list;
    }

    @Override
    protected void buildUrl(UrlBuilder urlBuilder) {
        super.buildUrl(urlBuilder);

        // The flag is always sent, as "true" or "false".
        urlBuilder.addParam(EXTENDED_KEY, Boolean.toString(mIsExtended));

        if (mServiceBKeys != null) {
            urlBuilder.addParam(SERVICE_BKEYS, mServiceBKeys);
        }
    }

    @Override
    protected List<CategoryModel> processJsonResponse(JSONObject response) throws JSONException {
        List<CategoryModel> list = getResultEntitesFrom(response, new EntityFactory<CategoryModel>() {
            @Override
            public CategoryModel createByJson(JSONObject json) {
                return new CategoryModel(json);
            }
        });
        // Filtering depends only on mIsExtended; with extended false, an id-0 entry stays in the
        // list.
        if (mIsExtended) {
            list = filterAllCategory(list);
        }
        return list;
    }
}
