/*
 * Parses a VOD or SVOD service group into VODShortItemModel items and keeps every item. The caller
 * supplies the group id, 3 or 4.
 */
package tv.privara.frontstagesdk.model.search;

import org.json.JSONObject;

import tv.privara.frontstagesdk.model.VODShortItemModel;

public class VodSvodSearchResult extends SearchResult<VODShortItemModel> {

    public VodSvodSearchResult(JSONObject json, int groupId) {
        super(json, groupId);
    }

    @Override
    protected VODShortItemModel getResult(JSONObject json) {
        return new VODShortItemModel(json);
    }
}
