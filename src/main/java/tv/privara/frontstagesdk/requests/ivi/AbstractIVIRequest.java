/*
 * Base for JSON POST requests to one endpoint whose URL comes from an application string resource,
 * read once when the class loads. Subclasses supply the JSON text through getRequestBody, and
 * getBody encodes it with the platform default charset on each call. The constructor turns on body
 * logging and sets the JSON content type.
 */
package tv.privara.frontstagesdk.requests.ivi;

import tv.privara.frontstagesdk.model.ivi.IviSession;
import tv.privara.frontstagesdk.requests.BaseHttpRequest;
import tv.privara.frontstagesdk.util.UrlBuilder;

public abstract class AbstractIVIRequest<T> extends BaseHttpRequest<T> {
	
	/**
	 * Resolved at class initialization, so the application context must exist before any subclass
	 * is first used.
	 */
	private static final String IVI_API = tv.privara.frontstagesdk.TheApplication.getAppContext().getString(tv.privara.frontstagesdk.R.string.ivi_api_url);
	protected IviSession mIviSession;
	
	
	/**
	 * Mutable static values that content requests send as the app version and the site id.
	 */
	public static String APP_VERSION = "YOUR_IVI_APP_VERSION";
	public static String SITE  = "YOUR_IVI_SITE_ID";
	
	public static final String IVI_CONTENTID_PARAM = "contentid";
	public static final String IVI_IVIUID_PARAM = "iviuid";
	public static final String IVI_UID_PARAM = "uid";
	public static final String IVI_SITE_PARAM = "site";
	public static final String IVI_APP_VERSION_FIELD = "app_version";
	public static final String IVI_METHOD_FIELD = "method";
	public static final String IVI_PARAMS_FIELD = "params";
	public static final String IVI_WATCHID_FIELD = "watchid";		

	public AbstractIVIRequest(Object... args) {
		super(args);
		
		setLogPostBody(true);
		addContentTypeHeader("application/json");
	}
	
	protected abstract String getRequestBody();

	@Override
	public byte[] getBody() {
		return getRequestBody().getBytes();
	}
	
	@Override
	public Method getHttpMethod() {
		return Method.POST;
	}
	

	@Override
	protected void buildUrl(UrlBuilder builder) {
		builder.setUrl(IVI_API);
	}

	/**
	 * Only IVICommand sets this, before the content request's setup builds its body.
	 */
	protected void setIviSession(IviSession iviSession) {
		this.mIviSession = iviSession;
	}
	
	
}
