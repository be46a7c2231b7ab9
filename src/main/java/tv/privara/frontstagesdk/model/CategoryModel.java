/*
 * Holds a content category (id, name, item count and asset type), built either directly from an id
 * and name or from a JSON object. It also has a helper that pulls the ids out of a list of
 * categories and an equality check based on the name and quantity. Fields are public and mutable.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel {

    public static String FILM_ASSET_TYPE = "FILM";
    public static String SERIES_ASSET_TYPE = "SERIES";
    public static String EXTERNAL_FILM_ASSET_TYPE = "EXTERNAL_VIDEO";
    public static String EXTERNAL_SERIES_ASSET_TYPE = "EXTERNAL_SERIES";

    public int id;
    public String name;
    public int quantity;
    public String assetType;

    public CategoryModel(final int id, final String name) {
        this.id = id;
        this.name = name;
    }
    
    /**
     * Keys are read in the order id, name, quantity, assetType. A JSONException on one key, for
     * example a non-numeric "quantity", skips every key after it and leaves those fields at null
     * or 0.
     */
    public CategoryModel(JSONObject category) {
        try {
            if (category.has("id")) {
                id = category.getInt("id");
            }
            if (category.has("name")) {
                name = category.getString("name");
            }
            if (category.has("quantity")) {
                quantity = category.getInt("quantity");
            }
            if (category.has("assetType")) {
                assetType = category.getString("assetType");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private boolean isValid() {
        return name != null;
    }

    /**
     * Returns one id per category in input order, with duplicates kept. An empty list gives an
     * empty list.
     */
    public static List<Integer> toCategoryIds(List<CategoryModel> vodCategories) {
        List<Integer> ids = new ArrayList<Integer>(vodCategories.size());
        for (CategoryModel category : vodCategories) {
            ids.add(category.id);
        }
        return ids;
    }

    /**
     * Equality looks only at name and quantity, not at id or assetType, and requires both names to
     * be non-null. A category whose name is null therefore compares unequal to any object.
     */
    @Override
    public boolean equals(Object otherObj) {
        if (otherObj  instanceof CategoryModel) {
            CategoryModel other = (CategoryModel)otherObj;
            return isValid() && other.isValid() && name.equals(other.name) && quantity == other.quantity;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder("VODCategory[");
        strb.append(id).append(",");
        strb.append(name).append(",");
        strb.append(quantity).append("]");
        return strb.toString();
    }

}
