/*
 * Base class for one service group's results. The constructor reads arrayOfObjects, and each
 * element goes through the subclass's getResult to be built and then shouldAddItem to be kept or
 * dropped. Kept items go into results. These hooks run during the base constructor, before any
 * subclass field initializers.
 */
package tv.privara.frontstagesdk.model.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class SearchResult<T> {

    public List<T> results = new ArrayList<T>();
    public int groupId;

    public SearchResult(JSONObject json, int groupId) {
        try {
            this.groupId = groupId;
            if (json.has("arrayOfObjects")) {
                JSONArray parseArray = json.getJSONArray("arrayOfObjects");

                // Called once, after the array is found and before any item is built, so a filter
                // can set up shared state. If there is no arrayOfObjects key, it is never called.
                initFilter();

                for (int n = 0; n < parseArray.length(); n++) {
                    T result = getResult(parseArray.getJSONObject(n));
                    if (shouldAddItem(result)) {
                        results.add(result);
                    }
                }
            }
        }
        catch (JSONException e) {
            // A bad element stops the loop, but items kept before it stay in results.
            e.printStackTrace();
        }
    }

    abstract protected T getResult(JSONObject json);

    protected void initFilter() {

    }

    protected boolean shouldAddItem(T result) {
        return true;
    }

    public List<T> getResults() {
        return results;
    }
}
