/*
 * Unchecked exception that tags a failure with a domain (application, network, server, auth or
 * playback), an integer code, an optional extra code, an HTTP status, display text and the causing
 * Throwable. The int-code constructor picks the domain by looking the code up in two integer-array
 * resources that are loaded on first use. The Throwable constructors pick it from whether the
 * cause is an IOException and from a connectivity flag. createServerError can be redirected to a
 * static ExceptionFactory. Display text comes on demand from string resources named by makeId, is
 * cached in the instance, and shows in toString once cached.
 */
package tv.privara.frontstagesdk.util;

import android.text.TextUtils;

import java.io.IOException;

import tv.privara.frontstagesdk.R;

public class ExceptionWithErrorCode extends RuntimeException {

	/**
	 * Sentinel for an unset code, extra or HTTP status: getBody prints '?' for an unset code and
	 * omits an unset extra or status, and makeId omits an unset extra.
	 */
	public static final int UNDEFINED = Integer.MIN_VALUE;

	/**
	 * Domain values kept in mErrorDomain; getBody labels any value outside these as "app:".
	 */
	public static final int DOMAIN_APPLICATION = 0;
	public static final int DOMAIN_NETWORK = 1;
	public static final int DOMAIN_SERVER = 2;
	public static final int DOMAIN_AUTH = 3;
	public static final int DOMAIN_PLAYBACK = 4;

	private static final long serialVersionUID = 6053113036074540480L;

	/**
	 * Appended by makeErrorText to resource names, so code 42 looks up "error_42_title" and
	 * "error_42_text".
	 */
	protected static final String TITLE_SUFFIX = "_title";
	protected static final String TEXT_SUFFIX = "_text";
	
	protected static final String DEF_PREFIX = "error_";
    
	/**
	 * Hook installed with setExceptionFactory; when set, the static createServerError returns
	 * whatever it builds, and it is the only path that receives the errorText argument.
	 */
	public interface ExceptionFactory {
		ExceptionWithErrorCode createServerError(int errorCode, String errorText);
	}

	private int mErrorDomain = DOMAIN_APPLICATION;
	private int mHttpStatusCode = UNDEFINED;
	private int mErrorExtra = UNDEFINED;
	private int mErrorCode = UNDEFINED;
	private String mErrorText;
	/**
	 * Transient, so Java serialization drops the cause and a deserialized copy reports null from
	 * getOriginalError.
	 */
	private transient Throwable mOriginalError;
	private static ExceptionFactory mExceptionFactory;

	/**
	 * The volatile cache is read once into a local; only when it is null does the thread lock the
	 * class and check again, so concurrent first callers load the array once and all see the same
	 * one. Returns true when indexOf finds the code anywhere in it.
	 */
	private static boolean isAuthError(int errorCode) {
		int[] authErrors = AUTH_ERROS;
		if (authErrors == null) {
			// lazily loaded once, double-checked
			synchronized (ExceptionWithErrorCode.class) {
				if (AUTH_ERROS == null) {
					AUTH_ERROS = MiscHelper.getIntArray(R.array.auth_errors);
				}
			}
			authErrors = AUTH_ERROS;
		}
		return MiscHelper.indexOf(authErrors, errorCode) != -1;
	}

	/**
	 * Same lazy double-checked load as isAuthError, against R.array.net_errors.
	 */
	private static boolean isNetworkError(int errorCode) {
		int[] netErrors = NET_ERROS;
		if (netErrors == null) {
			// lazily loaded once, double-checked
			synchronized (ExceptionWithErrorCode.class) {
				if (NET_ERROS == null) {
					NET_ERROS = MiscHelper.getIntArray(R.array.net_errors);
				}
			}
			netErrors = NET_ERROS;
		}
		return MiscHelper.indexOf(netErrors, errorCode) != -1;
	}

	/**
	 * Volatile so the double-checked reads above see an array fully assigned by another thread.
	 */
	private static volatile int[] AUTH_ERROS, NET_ERROS;

	public static boolean isNetworkException(Throwable ex) {
		return ex instanceof IOException;
	}
	
	/**
	 * The domain then comes from the int constructor's lookup of this resource code.
	 */
	public static ExceptionWithErrorCode createAuthErrorBadCreds() {
		return new ExceptionWithErrorCode(MiscHelper.getInt(R.integer.auth_err_creds_bad));
	}
	
	public static ExceptionWithErrorCode createPlaybackError(int error, Throwable err) {
		return createPlaybackError(error, UNDEFINED, err);
	}
	
	/**
	 * The Throwable constructor may mark an IOException cause as NETWORK; setErrorDomain replaces
	 * that with PLAYBACK before extra and code are set.
	 */
	public static ExceptionWithErrorCode createPlaybackError(int what, int extra, Throwable err) {
		final ExceptionWithErrorCode exception = new ExceptionWithErrorCode(err);
		return exception.setErrorDomain(DOMAIN_PLAYBACK).setErrorExtra(extra).setErrorCode(what);
	}

	public static ExceptionWithErrorCode createServerError(int errorCode) {
		return createServerError(errorCode, null);
	}

	/**
	 * The static field is read once, so a concurrent setExceptionFactory cannot change it between
	 * the null check and the call; without a factory the text is dropped and the domain comes from
	 * the code lookup.
	 */
	public static ExceptionWithErrorCode createServerError(int errorCode, String errorText) {
		final ExceptionFactory exceptionFactory = mExceptionFactory;
		return exceptionFactory != null ? exceptionFactory.createServerError(errorCode, errorText) : new ExceptionWithErrorCode(errorCode);
	}

	/**
	 * Auth is checked before network, so a code listed in both arrays becomes AUTH and a code in
	 * neither becomes SERVER.
	 */
	public ExceptionWithErrorCode(int errorCode) {
		mErrorCode = errorCode;

		int errorDomain;
		if (isAuthError(errorCode)) {
			errorDomain = DOMAIN_AUTH;
		} else if (isNetworkError(errorCode)) {
			errorDomain = DOMAIN_NETWORK;
		} else {
			errorDomain = DOMAIN_SERVER;
		}
		setErrorDomain(errorDomain);
	}

	/**
	 * A cause that is not an IOException, or a null cause, keeps the default APPLICATION domain,
	 * and the code stays UNDEFINED.
	 */
	public ExceptionWithErrorCode(Throwable originalError) {
		setOriginalError(originalError);
		
		if (isNetworkException(originalError)) {
			setErrorDomain(DOMAIN_NETWORK);
		}
	}

	/**
	 * Connectivity wins over the cause type: when not connected the domain is NETWORK with the
	 * connectivity code whatever the cause; when connected, an IOException gives NETWORK with the
	 * bad-proxy code for status 403 and the bad-server code otherwise; any other cause gives
	 * APPLICATION with the code left UNDEFINED. The status is stored in all three cases.
	 */
	public ExceptionWithErrorCode(Throwable originalError, int httpStatusCode, boolean connected) {
		this(originalError);

		int errorDomain;
		if (!connected) {
			errorDomain = DOMAIN_NETWORK;
			setErrorCode(MiscHelper.getInt(R.integer.net_err_connectivity));
		} else if (isNetworkException(originalError)) {
			errorDomain = DOMAIN_NETWORK;
			setErrorCode((httpStatusCode == 403) ? MiscHelper.getInt(R.integer.net_err_server_bad_proxy) : MiscHelper.getInt(R.integer.net_err_server_bad));
		} else {
			errorDomain = DOMAIN_APPLICATION;
		}

		setErrorDomain(errorDomain);
		
		setHttpStatusCode(httpStatusCode);
	}

	private static String buildDescription(String title, String text) {
		return title + '\n' + text;
	}

	@Override
	public boolean equals(Object o) {
		// Only domain, code, extra and HTTP status are compared, so text and cause are ignored,
		// and the classes must match exactly, so a factory subclass never equals a base instance.
		// Since && binds tighter than ||, this reads as identity or (same class and equal fields).
		return this == o || !((o == null) || (getClass() != o.getClass())) && mErrorDomain == ((ExceptionWithErrorCode) o).mErrorDomain
																	  	   && mErrorCode == ((ExceptionWithErrorCode) o).mErrorCode 	
																	  	   && mErrorExtra == ((ExceptionWithErrorCode) o).mErrorExtra 
																	  	   && mHttpStatusCode == ((ExceptionWithErrorCode) o).mHttpStatusCode;
	}

	/**
	 * Builds the bracket contents for toString: an IOException cause, NETWORK domain, code 7, no
	 * extra, status 403 and no text give "java.io.IOException|network:7|http:403"; with extra 2
	 * the middle part becomes "network:7_2".
	 */
	private StringBuilder getBody() {
		StringBuilder str = new StringBuilder(32);

		final Throwable originalError = mOriginalError;
		if (originalError != null) {
			str.append(originalError.getClass().getName());
		}

		// Only true when a cause class name was written, so a body without a cause starts with the
		// domain label.
		if (str.length() != 0) {
			str.append('|');
		}

		switch (mErrorDomain) {
		default:
		case DOMAIN_APPLICATION:
			str.append("app:");
			break;
		case DOMAIN_SERVER:
			str.append("server:");
			break;
		case DOMAIN_NETWORK:
			str.append("network:");
			break;
		case DOMAIN_AUTH:
			str.append("auth:");
			break;
		case DOMAIN_PLAYBACK:
			str.append("playback:");
			break;
		}

		if (getErrorCode() != UNDEFINED) {
			str.append(getErrorCode());
		} else {
			str.append('?');
		}

		if (getExtra() != UNDEFINED) {
			str.append('_');
			str.append(getExtra());
		}
		
		if (getHttpStatusCode() != UNDEFINED) {
			str.append("|http:");
			str.append(getHttpStatusCode());
		}
		
		// Once getErrorText has cached a generated description, its embedded newline appears here
		// as well.
		if (!TextUtils.isEmpty(mErrorText)) {
			str.append('|');
			str.append(mErrorText);
		}

		return str;
	}

	public int getDomain() {
		return mErrorDomain;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	protected static String makeErrorText(int errorCode, String suffix) {
        return TextHelper.getString(makeId(errorCode, UNDEFINED, DEF_PREFIX, suffix, false));
	}
	
	/**
	 * Joins prefix, code, an optional "_extra" and suffix, skipping a null or empty prefix or
	 * suffix; externalize writes the numbers in hex. makeId(255, 3, "e", "_t", true) gives
	 * "eff_3_t", and with externalize false it gives "e255_3_t"; a negative number in hex is its
	 * two's complement, so -1 becomes "ffffffff".
	 */
	public static String makeId(int errorCode, int extra,
								String prefix, 
								String suffix, boolean externalize) {
		
		final StringBuilder result = new StringBuilder(20);
		
		// start with prefix
        if (!TextUtils.isEmpty(prefix)) {
        	result.append(prefix);
        }
        
		// append error code
		if (externalize) {
			result.append(Integer.toHexString(errorCode));
		} else {
			result.append(errorCode);
		}
        
		// append extra if any
        if (extra != UNDEFINED) {
        	result.append('_');
        	if (externalize) {
        		result.append(Integer.toHexString(extra));
        	} else {
        		result.append(extra);
        	}
        }
        
        // append suffix if any
        if (!TextUtils.isEmpty(suffix)) {
        	result.append(suffix);
        }

        return result.toString();
	}

	private static String getUnknownErrorText() {
		return TextHelper.getString(R.string.error_unknown_text);
	}
	
	private static String getUnknownErrorTitle(int httpStatusCode, Throwable originalError) {
		final StringBuilder result = new StringBuilder(TextHelper.getString(R.string.error_unknown_title));
		StringBuilder detail = new StringBuilder();
		
		if (httpStatusCode != UNDEFINED) {
			detail.append("http:");
			detail.append(httpStatusCode);
		}
		
		if (originalError != null) {
			if (detail.length() > 0) {
				detail.append(", ");
			}
			
			String message = originalError.getMessage();
			// A null message falls back to the cause's class name, so the detail is never blank.
			if (message == null) {
				message = originalError.getClass().getName();
			}
			detail.append(message);
			
			final StackTraceElement[] errTraces = originalError.getStackTrace();
			if (errTraces != null && errTraces.length > 0) {
				detail.append(", ");
				
				final StackTraceElement trace = errTraces[0];
				detail.append(trace.getFileName());
				detail.append(":");
				detail.append(trace.getLineNumber());
			}
		}
		
		if (detail.length() > 0) {
			result.append("(");
			result.append(detail);
			result.append(")");
		}

		return result.toString();
	}
	
    public String getErrorHeader() {
    	return TextHelper.getFmtString(R.string.error_with_details_fmt, getErrorCode());
    }

	/**
	 * Builds "title\ntext" lazily: with a code, both halves come from the "error_<code>_title" and
	 * "error_<code>_text" resources; without one, they are the generic title with details and the
	 * generic text. The result is cached through setErrorText, so later calls, peekErrorText and
	 * toString return it; empty text that was set explicitly counts as absent and is rebuilt.
	 */
	public String getErrorText() {
		String errorText = mErrorText;
		if (TextUtils.isEmpty(errorText)) {
			final boolean hasDesc = mErrorCode != UNDEFINED;
			errorText = buildDescription(hasDesc ? makeErrorText(mErrorCode, TITLE_SUFFIX) : getUnknownErrorTitle(mHttpStatusCode, mOriginalError),
										 hasDesc ? makeErrorText(mErrorCode, TEXT_SUFFIX)  : getUnknownErrorText());
			
			setErrorText(errorText);
		}
        return errorText;
	}

	public int getExtra() {
		return mErrorExtra;
	}
	
	public int getHttpStatusCode() {
		return mHttpStatusCode;
	}

	public Throwable getOriginalError() {
		return mOriginalError;
	}

	public boolean isAppError() {
		return mErrorDomain == DOMAIN_APPLICATION;
	}

	public boolean isAuthError() {
		return mErrorDomain == DOMAIN_AUTH;
	}

	public final boolean isHttpStatusCodeValid() {
		return mHttpStatusCode != UNDEFINED;
	}
	
	public boolean isNetworkError() {
		return mErrorDomain == DOMAIN_NETWORK;
	}
	
	/**
	 * Compares the code only, not the domain; it matches what the disconnected branch of the
	 * three-argument constructor sets.
	 */
	public boolean isNetworkUnavailableError() {
		return mErrorCode == MiscHelper.getInt(R.integer.net_err_connectivity);
	}
	
	public boolean isPlaybackError() {
		return mErrorDomain == DOMAIN_PLAYBACK;
	}

	public boolean isServerError() {
		return mErrorDomain == DOMAIN_SERVER;
	}
	
	/**
	 * Also requires the SERVER domain, so the same code under another domain gives false.
	 */
	public boolean isServerErrorBadRequest() {
		return isServerError() && mErrorCode == MiscHelper.getInt(R.integer.srv_err_request_bad);
	}

	public boolean isServerErrorMandatoryParamsMissed() {
		return isServerError() && mErrorCode == MiscHelper.getInt(R.integer.srv_err_mandatory_params_missed);
	}

	/**
	 * Setters return this for chaining, as createPlaybackError uses; none of them reruns the
	 * domain lookup when the code changes.
	 */
	public ExceptionWithErrorCode setErrorCode(int errorCode) {
		mErrorCode = errorCode;
		return this;
	}

	public ExceptionWithErrorCode setErrorDomain(int errorDomain) {
		mErrorDomain = errorDomain;
		return this;
	}

	public ExceptionWithErrorCode setErrorExtra(int errorExtra) {
		mErrorExtra = errorExtra;
		return this;
	}

	public ExceptionWithErrorCode setErrorText(String errorText) {
		mErrorText = errorText;
		return this;
	}

	public ExceptionWithErrorCode setHttpStatusCode(int httpStatusCode) {
		mHttpStatusCode = httpStatusCode;
		return this;
	}
	
	public ExceptionWithErrorCode setOriginalError(Throwable originalError) {
		mOriginalError = originalError;
		return this;
	}

	/**
	 * Gives, for example, "ExceptionWithErrorCode[server:42]"; getSimpleName shows the subclass
	 * name for instances built by a factory.
	 */
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(getClass().getSimpleName());

		StringBuilder body = getBody();
		if (body != null) {
			str.append('[');
			str.append(body);
			str.append(']');
		}

		return str.toString();
	}
	
	/**
	 * Returns the stored text without any resource lookup, so it stays null until setErrorText or
	 * getErrorText runs.
	 */
	public final String peekErrorText() {
		return mErrorText;
	}
	
	/**
	 * Shared by all callers; passing null restores the default construction in createServerError.
	 */
	public static void setExceptionFactory(ExceptionFactory exceptionFactory) {
		mExceptionFactory = exceptionFactory;
	}
}
