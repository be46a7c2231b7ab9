/*
 * Sends a playback position for one item of content to the server as a bookmark request. Nothing
 * is kept locally, and no result receiver is passed.
 */
package tv.privara.frontstagesdk.cache;

import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.util.Log;

/**
 * Saves content playback position
 */
public class BookmarkCache {
	private static final BookmarkCache INSTANCE = new BookmarkCache();

	public static BookmarkCache getInstance() {
		return INSTANCE;
	}

	public void saveBookmark(long id, Bookmark.ContentType type, long position) {
		Log.trace(Log.DATA_CACHE, "contentId :", id, ", type:", type, ", position: ", position);
		RequestManager.addBookmark(id, type, position, null, BookmarkCache.this);
	}
}
