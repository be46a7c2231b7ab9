/*
 * Asks for the playback data of one content item or its trailer and turns the result into a watch
 * context. processJsonResponse builds a file for each entry of the files array, sorts them in
 * descending natural order and takes the first file's URL along with the watch id. An empty array
 * makes get(0) throw.
 */
package tv.privara.frontstagesdk.requests.ivi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;
import tv.privara.frontstagesdk.model.ivi.IviFile;

public class GetIviContentUrl extends IVIContentRequest<IviWatchContext> {

	private static final String IVI_CONTENT_METHOD = "da.content.get";
	private static final String IVI_TRAILER_CONTENT_METHOD = "da.content.get_additional_data";	
	private static final String IVI_FILES_FIELD = "files";
	
	private final boolean mIsTrailer;


	public GetIviContentUrl(String contentId, boolean trailer) {
		super(contentId, trailer);
		this.mIsTrailer = trailer;
	}

	
	@Override
	protected String getMethodName() {
		// The trailer flag picks which remote method is named in the request body.
		return mIsTrailer ? IVI_TRAILER_CONTENT_METHOD : IVI_CONTENT_METHOD;
	}

	@Override
	protected IviWatchContext processJsonResponse(JSONObject json)
			throws JSONException {

		JSONArray files = json.getJSONArray(IVI_FILES_FIELD);
		
		int size = files.length();
		List<IviFile> qualityList = new ArrayList<IviFile>(size);
		for (int i = 0; i < size; i++) {
			JSONObject jsonFile = files.getJSONObject(i);
			qualityList.add(new IviFile(jsonFile));
		}
		
	    // Reverse order puts the file that IviFile's compareTo ranks highest at index 0.
	    Collections.sort(qualityList, Collections.reverseOrder());	
	    
	    String url = qualityList.get(0).getUrl();
	    
		String watchId = json.getString(IVI_WATCHID_FIELD);
		
		// mIviSession is null for trailers, because the trailer command never sets a session.
		return new IviWatchContext(getContentId(), url, watchId, mIviSession);
	}
}
