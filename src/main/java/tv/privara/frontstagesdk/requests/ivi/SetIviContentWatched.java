/*
 * Reports that a content item was watched, sending the watch id from an earlier content lookup
 * along with the standard params. The reply comes back as raw text, because processInputStream is
 * overridden to skip the error check and the result parsing.
 */
package tv.privara.frontstagesdk.requests.ivi;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;

public class SetIviContentWatched extends IVIContentRequest<String> {
	
	private static final String IVI_WATCH_METHOD = "da.content.watched";
	
	private final IviWatchContext mIviWatchContext;

	public SetIviContentWatched(IviWatchContext iviWatchContext) {
		super(iviWatchContext.getContentId());
		mIviWatchContext = iviWatchContext;
	}
	
	@Override
	protected JSONObject getParams() throws JSONException {
		// super runs first, so the watch id is added alongside the common fields.
		JSONObject params = super.getParams();
		params.put(IVI_WATCHID_FIELD, mIviWatchContext.getWatchId());
		return params;
	}

	@Override
	protected String getMethodName() {
		return IVI_WATCH_METHOD;
	}
	
	@Override
	protected String processInputStream(InputStream inputStream,
			long contentLength) throws IOException {
		
		// The text is returned as is: no JSON parsing, no error detection, and processJsonResponse
		// is not called on this path.
		return new String(toBytes(inputStream, contentLength));
	}
	
	@Override
	protected String processJsonResponse(JSONObject json) {
		return "";
	}
}
