/*
 * Builds the search subscriber request: the group, history flag and text are passed to
 * SubscriberRequest and appended as URL parameters after the base ones. The reply's "result" array
 * is wrapped in SearchResults.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.search.SearchResults;
import tv.privara.frontstagesdk.util.UrlBuilder;

/**
 * Искать по подстроке.
 */
public class SearchRequest extends SubscriberRequest<SearchResults> {

	public static final String NAME = "search";
	private static final String SAVE_IN_HISTORY_KEY = "saveRequestInHistory";
	private static final String SEARCH_STRING_KEY   = "searchString";
	private static final String SERVICE_GROUPID_KEY = "serviceGroupId";
	
	/**
	 * Values for groupId as passed by RequestManager.search; GROUP_ALL is 0.
	 */
	public static final int GROUP_ALL = 0;
	public static final int GROUP_CHANNEL = 1;
	public static final int GROUP_TV = 2;
	public static final int GROUP_MOVIE = 3;
	public static final int GROUP_SERIES = 4;
	
	private final boolean mSaveInHistory;
	private final int     mGroupId;
	private final String  mSearchString;
	
	public SearchRequest(int groupId, String searchString, boolean isSaveInHistory) {
		super(NAME, groupId, isSaveInHistory, searchString);
		this.mGroupId = groupId;
		this.mSaveInHistory = isSaveInHistory;
		this.mSearchString = searchString;
	}

	@Override
	protected void buildUrl(UrlBuilder builder) {
		super.buildUrl(builder);
		// String.valueOf turns the flag into "true" or "false".
		builder.addParam(SAVE_IN_HISTORY_KEY, String.valueOf(mSaveInHistory));
		builder.addParam(SERVICE_GROUPID_KEY, Integer.toString(mGroupId));
		builder.addParam(SEARCH_STRING_KEY, mSearchString);
	}

	@Override
	protected SearchResults processJsonResponse(JSONObject response) throws JSONException {
		// getJSONArray throws JSONException when "result" is missing or is not an array.
		return new SearchResults(response.getJSONArray("result"));
	}
}
