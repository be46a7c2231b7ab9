/*
 * Sends a subscriber API call that saves a playback position for one content item and returns the
 * saved Bookmark. The base class starts the URL, and buildUrl then appends the content id, the
 * position and, if set, the type. The reply's "result" object is parsed into the Bookmark.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class AddBookmarkRequest extends SubscriberRequest<Bookmark> {
	public static final String NAME = "addBookmark";
	private static final String CONTENTID_KEY = "contentId";
	private static final String CONTENTTYPE_KEY = "contentType";
	private static final String POSITION_KEY = "position";
	private final long mContentId;
	private final long mPosition;
	private final Bookmark.ContentType mType;

	public AddBookmarkRequest(long contentId, Bookmark.ContentType type, long position) {
		// All three values go to the superclass constructor along with the name, and they are also
		// kept here for use in buildUrl.
		super(NAME, contentId, type, position);
		mContentId = contentId;
		mPosition = position;
		mType = type;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) {
		super.buildUrl(builder);
		builder.addParam(CONTENTID_KEY, Long.toString(mContentId));
		builder.addParam(POSITION_KEY, Long.toString(mPosition));
		// When the type is null, the parameter is left out instead of being sent as text.
		if (mType != null) {
			builder.addParam(CONTENTTYPE_KEY, mType.toString());
		}
	}

	@Override
	protected Bookmark processJsonResponse(JSONObject json) throws JSONException {
		// getJSONObject throws JSONException if "result" is missing or is not an object.
		return new Bookmark(json.getJSONObject("result"));
	}
}
