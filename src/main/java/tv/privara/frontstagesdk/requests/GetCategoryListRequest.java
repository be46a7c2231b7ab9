/*
 * Fetches channel categories under the "getChannelCategoryList" name and maps each result object
 * to a CategoryModel.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.CategoryModel;

public class GetCategoryListRequest extends SubscriberRequest<List<CategoryModel>> {

    /**
     * NAME is not final, so the value it holds when the constructor runs is the one passed to the
     * superclass.
     */
    public static String NAME = "getChannelCategoryList";

    public GetCategoryListRequest() {
        super(NAME);
    }

    @Override
    protected List<CategoryModel> processJsonResponse(JSONObject response) throws JSONException {

        return getResultEntitesFrom(response, new EntityFactory<CategoryModel>() {
            @Override
            public CategoryModel createByJson(JSONObject json) {
                return new CategoryModel(json);
            }
        });
    }
}
