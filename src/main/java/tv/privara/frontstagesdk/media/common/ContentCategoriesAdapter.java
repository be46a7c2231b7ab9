/*
 * Row adapter over categories, where categories that share a name are merged into one row.
 * setItems builds two parallel lists indexed by row: the names and the grouped category lists.
 * getCategoryId and getIndexByCategoryId translate between rows and category ids, using
 * MediaCategoryTracker.INVALID_CATEGORY when a row has no id. getItemCount, getText, isExpandable
 * and getCategoryList rely on setItems having run first.
 */
package tv.privara.frontstagesdk.media.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.media.MediaCategoryTracker;
import tv.privara.frontstagesdk.media.multirow.MultiRowCategoriesAdapter;
import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.TextHelper;

public class ContentCategoriesAdapter extends MultiRowCategoriesAdapter {
    private List<String> mNames;
    private List<List<CategoryModel>> mCategories;

    public ContentCategoriesAdapter(AbstractVodService vodService, VODShortItemModel item) {
        super(vodService, item);
    }

    /**
     * A row's id is the id of the first category in its group. An out-of-range index, missing data
     * or an empty group gives INVALID_CATEGORY (-3).
     */
    public int getCategoryId(int index) {
        int id = MediaCategoryTracker.INVALID_CATEGORY;
        if (mCategories != null && index >= 0 && index < mCategories.size()) {
            List<CategoryModel> models = mCategories.get(index);
            if (models != null && !models.isEmpty()) {
                id = models.get(0).id;
            }
        }
        return id;
    }

    @Override
    protected List<CategoryModel> getCategoryList(int position) {
        return mCategories.get(position);
    }

    /**
     * Searches every category in every group. An unknown id, or no data, returns row 0, which
     * looks the same as a match in the first row.
     */
    public int getIndexByCategoryId(int id) {
        int index = 0;
        if (mCategories != null) {
            int count = mCategories.size();
            for (int i = 0; i < count; i++) {
                List<CategoryModel> categories = mCategories.get(i);
                if (categories != null) {
                    for (CategoryModel category : categories) {
                        if (id == category.id) {
                            return i;
                        }
                    }
                }
            }
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    @Override
    protected String getText(int position) {
        return TextHelper.upperCaseString(mNames.get(position));
    }

    @Override
    public boolean isExpandable(int position) {
        // A row is expandable when any category in its group has a quantity above zero.
        boolean expandable = false;
        for (CategoryModel c : mCategories.get(position)) {
            if (c.quantity > 0) {
                expandable = true;
                break;
            }
        }
        return expandable;
    }

    @Override
    public void setItems(List<CategoryModel> items) {
        super.setItems(items);
        // Group categories sharing a name into one row, keeping the original order
        LinkedHashMap<String, List<CategoryModel>> data = new LinkedHashMap<String, List<CategoryModel>>();
        // For example, items named A, B, A with ids 1, 2, 3 give names [A, B] and groups [[1, 3],
        // [2]].
        for (CategoryModel model : items) {
            String name = model.name;
            if (!data.containsKey(name)) {
                data.put(name, new ArrayList<CategoryModel>());
            }
            data.get(name).add(model);
        }
        mNames = new ArrayList<String>(data.keySet());
        mCategories = new ArrayList<List<CategoryModel>>(data.values());
    }
}
