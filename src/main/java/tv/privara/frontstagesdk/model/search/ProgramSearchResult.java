/*
 * Parses the program service group (id 2) of a search response into ProgramModel items and keeps
 * every item.
 */
package tv.privara.frontstagesdk.model.search;

import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ProgramModel;

public class ProgramSearchResult extends SearchResult<ProgramModel> {

    public ProgramSearchResult(JSONObject json) {
        super(json, 2);
    }

    @Override
    protected ProgramModel getResult(JSONObject json) {
        return new ProgramModel(json);
    }
}
