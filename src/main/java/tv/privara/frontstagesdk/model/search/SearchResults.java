/*
 * Splits a search response array into per-group result objects: 1 is channels, 2 programs, 3 VOD
 * and 4 SVOD. Elements with any other group id, or with a quantity of zero or less, are skipped. A
 * JSON error ends parsing but keeps the groups already added. Each getter flattens every stored
 * entry of one group into a single new list of items.
 */
package tv.privara.frontstagesdk.model.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.Log;

public class SearchResults {

    private List<ChannelSearchResult> mChannelSearchResults = new ArrayList<ChannelSearchResult>();
    private List<ProgramSearchResult> mProgramSearchResults = new ArrayList<ProgramSearchResult>();
    private List<VodSvodSearchResult> mVodSearchResults = new ArrayList<VodSvodSearchResult>();
    private List<VodSvodSearchResult> mSVodSearchResults = new ArrayList<VodSvodSearchResult>();

    public SearchResults(JSONArray json) {
        try {
            for (int i = 0; i < json.length(); ++i) {
                JSONObject jsonItem = json.getJSONObject(i);
                // Both keys are required. If either is missing, JSONException ends the loop for
                // this and all later elements.
                int groupId = jsonItem.getInt("serviceGroupId");
                int quantity = jsonItem.getInt("quantity");

                // Skip unknown service groups and groups without results
                if (!(groupId >= 1 && groupId <= 4) || quantity <= 0)
                    continue;

                // For example, an element with serviceGroupId 3 and quantity 5 becomes a
                // VodSvodSearchResult tagged 3 in mVodSearchResults. Its items are still parsed
                // from arrayOfObjects, not counted from quantity.
                switch (groupId) {
                    case 1:
                        ChannelSearchResult channelSearchResult = new ChannelSearchResult(jsonItem);
                        mChannelSearchResults.add(channelSearchResult);
                        break;

                    case 2:
                        ProgramSearchResult programSearchResult = new ProgramSearchResult(jsonItem);
                        mProgramSearchResults.add(programSearchResult);
                        break;

                    case 3:
                        VodSvodSearchResult vodSearchResult = new VodSvodSearchResult(jsonItem, 3);
                        mVodSearchResults.add(vodSearchResult);
                        break;

                    case 4:
                        VodSvodSearchResult sVodSearchResult = new VodSvodSearchResult(jsonItem, 4);
                        mSVodSearchResults.add(sVodSearchResult);
                        break;
                }
            }
        }
        catch (JSONException e) {
            Log.e(Log.DATA_CACHE, e);
        }
    }

    /**
     * Builds a fresh list on every call, concatenating items in the order their group entries were
     * parsed. Changing the returned list does not touch the stored results, though the item
     * objects are shared.
     */
    private static <T> List<T> getCombinedResults(List<? extends SearchResult<T>> results) {
        List<T> combinedResults = new ArrayList<>();
        for (SearchResult<T> result : results) {
            combinedResults.addAll(result.getResults());
        }
        return combinedResults;
    }

    public List<ChannelModel> getChannelSearchResults() {
        return getCombinedResults(mChannelSearchResults);
    }

    public List<ProgramModel> getProgramSearchResults() {
        return getCombinedResults(mProgramSearchResults);
    }

    public List<VODShortItemModel> getSVodSearchResults() {
        return getCombinedResults(mSVodSearchResults);
    }

    public List<VODShortItemModel> getVodSearchResults() {
        return getCombinedResults(mVodSearchResults);
    }

    /**
     * Checks only whether any group entry was stored. An entry whose filtered results list is
     * empty, for example channels all dropped by ChannelSearchResult, still makes this false.
     */
    public boolean isEmpty() {
        return (mChannelSearchResults.isEmpty() && mProgramSearchResults.isEmpty() && mVodSearchResults.isEmpty() && mSVodSearchResults.isEmpty());
    }
}
