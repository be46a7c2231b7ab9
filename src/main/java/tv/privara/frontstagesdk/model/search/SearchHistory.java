/*
 * Holds one service group's list of past search requests, built from JSON or passed in directly.
 * Two histories can be compared by group and by request content.
 */
package tv.privara.frontstagesdk.model.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistory {

    public int groupId;
    public List<String> requestArray = new ArrayList<String>();

    public SearchHistory(JSONObject json) {
        try {
            if (json.has("serviceGroupId"))
                groupId = json.getInt("serviceGroupId");

            if (json.has("requestArray")) {
                JSONArray historyArray = json.getJSONArray("requestArray");
                for (int n = 0; n < historyArray.length(); n++) {
                    requestArray.add(historyArray.getString(n));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show up in
     * this history.
     */
    public SearchHistory(int groupId, List<String> requestArray) {
        this.groupId = groupId;
        this.requestArray = requestArray;
    }

    /**
     * Returns true when the group ids match, the sizes match and each request here also appears in
     * the other list; order is ignored. Duplicates are not counted: [a, a, b] against [a, b, b] is
     * equal. A null argument throws.
     */
    public boolean compare(SearchHistory other) {
        boolean isEqual = false;

        if (groupId == other.groupId && requestArray.size() == other.requestArray.size()) {
            isEqual = true;

            for (String history : requestArray) {
                boolean contains = other.requestArray.contains(history);
                if (!contains) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }
}
