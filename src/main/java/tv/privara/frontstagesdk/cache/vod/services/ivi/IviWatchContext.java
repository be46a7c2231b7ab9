/*
 * Holds the content id, watch id, session and url for one ivi playback. Its fields are assigned
 * only in the constructor and have no setters.
 */
package tv.privara.frontstagesdk.cache.vod.services.ivi;

import tv.privara.frontstagesdk.model.ivi.IviSession;

public class IviWatchContext {

	private String     mContentId;
	private String     mWatchId;
	private IviSession mIviSession;
	private String     mUrl;

	public IviWatchContext(String id, String url, String watchId, IviSession iviSession) {
		mContentId    = id;
		mUrl          = url;
		mWatchId      = watchId;
		mIviSession   = iviSession;
	}

	public String getContentId() {
		return mContentId;
	}
	
	public IviSession getIviSession() {
		return mIviSession;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getWatchId() {
		return mWatchId;
	}

}
