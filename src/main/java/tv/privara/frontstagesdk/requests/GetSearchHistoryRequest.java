/*
 * Reads search history from a result object whose keys are numeric strings and whose values are
 * arrays of strings. It produces one SearchHistory for each key that has at least one entry.
 * Example: {"2":["a","b"],"5":[]} yields a single item with key 2 and values a and b.
 */
package tv.privara.frontstagesdk.requests;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.search.SearchHistory;

public class GetSearchHistoryRequest extends SubscriberRequest<List<SearchHistory>> {

  public static final String NAME = "getSearchHistory";

  public GetSearchHistoryRequest() {
    super(NAME);
  }

  @Override
  protected List<SearchHistory> processJsonResponse(JSONObject resp) throws JSONException {
    List<SearchHistory> history = new ArrayList<SearchHistory>();

    // getJSONObject throws JSONException when result is missing or is not an object.
    JSONObject jsonHistory = resp.getJSONObject("result");

    String key;
    Iterator<String> keys = jsonHistory.keys();
    while( keys.hasNext() ) {
      key = keys.next();

      JSONArray jsonValues = jsonHistory.getJSONArray(key);

      List<String> values = new ArrayList<String>();
      for (int i = 0; i < jsonValues.length(); i++) {
        values.add(jsonValues.getString(i));
      }

      if (!values.isEmpty()) {
        // A key that is not an integer makes parseInt throw NumberFormatException, which this
        // method does not catch.
        history.add(new SearchHistory(Integer.parseInt(key), values));
      }
    }

    return history;
  }
}
