/*
 * Base for signed content requests. setup stores the timestamp, builds the body once and signs
 * timestamp plus body with IVICmac. getBody then sends that fixed body, and buildUrl adds the app
 * version, the signature and the timestamp. So setup must run after the session is set and before
 * the request is sent. Replies are parsed as JSON: an error object becomes a server error with its
 * code and text; otherwise the result object goes to processJsonResponse.
 */
package tv.privara.frontstagesdk.requests.ivi;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.ivi.IviError;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.UrlBuilder;
import tv.privara.frontstagesdk.util.cmac.IVICmac;

public abstract class IVIContentRequest<T> extends AbstractIVIRequest<T> {
	
	public static final String RESPONSE_RESULT_KEY = "result";
	public static final String RESPONSE_ERROR_KEY = "error";
	public static final String IVI_SIGN_FIELD = "sign";
	public static final String IVI_TIMESTAMP_FIELD = "ts";
	public static final String IVI_SESSION_PARAM = "session";

	private final String mContentId;

	private String mBody;

	private String mTs;
	
	private IVICmac mIVICmac;
	private String mSign;
	
	public IVIContentRequest(String contentId, Object...args) {
		super(contentId, args);
		
		mIVICmac = new IVICmac();
		mContentId = contentId;
		addContentTypeHeader("application/json");
	}

	protected abstract String getMethodName();

	@Override
	protected String getRequestBody() {
		JSONObject json = new JSONObject();
		
		try {
			JSONArray params = new JSONArray();
			// params is a two-element array: the content id, then the params object.
			params.put(mContentId);
			params.put(getParams());
			json.put(IVI_PARAMS_FIELD, params);
			json.put(IVI_METHOD_FIELD, getMethodName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * Session fields are added only when a session is set; subclasses extend the object by
	 * overriding this method.
	 */
	protected JSONObject getParams() throws JSONException {
		JSONObject params = new JSONObject();
		params.put(IVI_CONTENTID_PARAM, mContentId);
		params.put(IVI_UID_PARAM, TheApplication.getAuthManager().getUser().getUserName());
		params.put(IVI_SITE_PARAM, SITE);
		params.put(IVI_APP_VERSION_FIELD, APP_VERSION);
		
		if (mIviSession != null) {
			params.put(IVI_IVIUID_PARAM, mIviSession.getUserId());
			params.put(IVI_SESSION_PARAM, mIviSession.getSession());
		}
		
		return params;
	}

	
	
	@Override
	protected T processInputStream(InputStream inputStream,
			long contentLength) throws IOException, JSONException {
		JSONObject json = new JSONObject(new String(toBytes(inputStream, contentLength)));
		validateJsonResponse(json);
		throwIfCanceled();
		return processJsonResponse(json.getJSONObject(RESPONSE_RESULT_KEY));
	}

	/**
	 * Any throwable raised here, including the built server error and JSON errors from reading the
	 * error object, passes on unchanged through rethrow.
	 */
	private void validateJsonResponse(JSONObject json) {
		try {
			if (json.has(RESPONSE_ERROR_KEY)) {
				JSONObject jError = json.getJSONObject(IVIContentRequest.RESPONSE_ERROR_KEY);
				if (jError != null) {
					IviError error = new IviError(jError);
					ExceptionWithErrorCode e = ExceptionWithErrorCode.createServerError(error.getCode());
					e.setErrorText(error.getMessage());
					throw e;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	// rethrows any exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
		// The unchecked cast lets a checked exception leave a method that declares none; the
		// return type only allows a throw expression at the call site.
		throw (E) t;
	}
	
	
	protected abstract T processJsonResponse(JSONObject json) throws JSONException;
	

	
	@Override
	protected void buildUrl(UrlBuilder builder) {
		super.buildUrl(builder);
		
		builder.addQuery(IVI_APP_VERSION_FIELD, APP_VERSION);		
		// sign and ts stay null until setup has run.
		builder.addParam(IVI_SIGN_FIELD, mSign);
		builder.addParam(IVI_TIMESTAMP_FIELD, mTs);
	}
	
	
	@Override
	public byte[] getBody() {
		// Sends the body built in setup rather than rebuilding it, so the bytes match the ones
		// that were signed.
		return mBody.getBytes();
	}
	

	void setup(String ts) {
		this.mTs = ts;
		this.mBody = getRequestBody();
		this.mSign = getSign();
	}

	private String getSign() {
		// The signature input is the timestamp string followed directly by the exact body text, so
		// any change to the body after setup breaks the match.
		return mIVICmac.getSign(mTs + mBody);
	}

	public String getContentId() {
		return mContentId;
	}
	
}
