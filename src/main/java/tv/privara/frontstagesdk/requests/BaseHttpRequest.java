/*
 * Runs one HTTP call synchronously and passes the response stream to a subclass parser. execute
 * gets the URL from getUrl, which by default calls buildUrl. It sets up an HttpDataSource with the
 * body, headers, method, timeouts and user agent. It opens the source, retrying a limited number
 * of times after SSL handshake failures, and rejects any status outside 2xx. It then unwraps gzip
 * content and calls processInputStream. Failures are wrapped in ExceptionWithErrorCode, which
 * carries the status code (Integer.MIN_VALUE if none was read) and whether the device is online.
 * Cancellation passes through unchanged. A shared ByteArrayPool, created on first use, backs
 * toBytes.
 */
package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.network.HttpDataSource;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.network.NetworkStatus;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.UrlBuilder;
import tv.privara.frontstagesdk.util.pool.ByteArrayPool;

public abstract class BaseHttpRequest<T> extends BaseRequest<T> {
	public enum Method { POST, GET, DELETE }

	public static final String ACCEPT_ENCODING_HEADER_NAME = "Accept-Encoding";
	public static final String CONTENT_ENCODING_HEADER_NAME = "Content-encoding";
	public static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";

	public static final String GZIP_CONTENT_HEADER_VAL = "gzip";
	public static final String JSON_CONTENT_TYPE_HEADER_VAL = "application/json";

	/**
	 * This is passed to Log.dIf in execute and decides whether the full URL is logged.
	 */
	private static final boolean LOG_FULL_REQUEST = false;
	/**
	 * nRetry starts at 1 and the check is nRetry > 3, so a connection is tried at most four times.
	 * Failures 1 to 3 lead to a retry, and the failure with nRetry 4 is thrown.
	 */
	private static final int MAX_OPEN_CONNECTION_FAILS = 3;

	private static final int DEFAULT_BYTEARRAY_POOL_SIZE = 1024 * 4;
	private static final int DEFAULT_BYTEARRAY_BUFFER_SIZE = 512;

	/**
	 * The field is volatile because the lazy creation in getByteArrayPool uses double-checked
	 * locking. Without volatile, another thread could see the reference before the pool is fully
	 * built.
	 */
	private static volatile ByteArrayPool sByteArrayPool;

	/**
	 * The map is created only when the first non-empty header is added. It stays null for requests
	 * without headers and is passed to setHeaders as null.
	 */
	private HashMap<String, String> mHttpHeaders;
	private boolean mLogPostBody = false;

	private static ByteArrayPool getByteArrayPool() { // Double-check locking
		if (sByteArrayPool == null)
			synchronized (BaseHttpRequest.class) {
				if (sByteArrayPool == null)
					sByteArrayPool = new ByteArrayPool(DEFAULT_BYTEARRAY_POOL_SIZE);
			}
		return sByteArrayPool;
	}

	protected BaseHttpRequest(Object... key) { super(key); }
	protected BaseHttpRequest(String str) { super(str); }

	// Retries on SSL handshake failures while online, up to MAX_OPEN_CONNECTION_FAILS times
	private int openConnection(HttpDataSource dataSource) {
		// The counter counts failed handshakes and is passed to every log call as "retry:".
		int nRetry = 1;
		while (true) {
			try {
				Log.trace(Log.HTTP, this, "started");
				int code = dataSource.open();
				Log.trace(Log.HTTP, this, "reply:", code);
				return code;
			} catch (SSLHandshakeException e) {
				final NetworkStatus networkStatus = NetworkManager.getNetworkStatus();
				if (nRetry > MAX_OPEN_CONNECTION_FAILS || !networkStatus.isOnline()) {
					Log.e(Log.HTTP, this, "retry:", nRetry, networkStatus, e);
					// Integer.MIN_VALUE means no status was read. execute keeps that value, so its
					// finally block sends no analytics event.
					throw new ExceptionWithErrorCode(e, Integer.MIN_VALUE, networkStatus.isOnline());
				}
				Log.w(Log.HTTP, this, "retry:", nRetry, networkStatus, e);
				// The failed connection is closed before the loop opens the same HttpDataSource
				// object again.
				MiscHelper.closeQuietly(dataSource);
				nRetry++;
			} catch (Throwable t) {
				Log.e(Log.HTTP, this, "retry:", nRetry, t);
				throw new ExceptionWithErrorCode(t, Integer.MIN_VALUE, NetworkManager.getNetworkStatus().isOnline());
			}
		}
	}

	/**
	 * Reads the stream through MiscHelper using the shared pool, which is created on the first
	 * call.
	 */
	public static byte[] toBytes(InputStream inputStream, long contentLength) throws IOException {
		return MiscHelper.toBytes(inputStream, contentLength, getByteArrayPool(), DEFAULT_BYTEARRAY_BUFFER_SIZE);
	}

	public void addContentTypeHeader(String contentType) { addHttpHeader(CONTENT_TYPE_HEADER_NAME, contentType); }

	public void addGzipAccept() { addHttpHeader(ACCEPT_ENCODING_HEADER_NAME, GZIP_CONTENT_HEADER_VAL); }

	public void addHttpHeader(String headerName, String headerValue) { // Add a non-empty header
		if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
			if (mHttpHeaders == null) mHttpHeaders = new HashMap<>(1);
			// HashMap.put replaces the old value, so if the same header name is added twice, the
			// last value is the one sent.
			mHttpHeaders.put(headerName, headerValue);
		}
	}

	public byte[] getBody() { return null; }

	public Method getHttpMethod() { return Method.GET; }

	/**
	 * A subclass must override this method or getUrl. Otherwise the default getUrl calls it and
	 * throws UnsupportedOperationException.
	 */
	protected void buildUrl(final UrlBuilder builder) { throw new UnsupportedOperationException(); }

	@Override public T execute() {
		// Cancellation is checked here before any network work, and again after the status code
		// has been accepted.
		throwIfCanceled();
		final String url = getUrl();
		Log.dIf(Log.HTTP, LOG_FULL_REQUEST, "Execute request = ", url);
		byte[] body = getBody();
		// The body is decoded with the platform default charset and logged only after
		// setLogPostBody(true).
		if (mLogPostBody && body != null) Log.d(Log.HTTP, "Execute url: ", url, " post body = ", new String(body));
		final HttpDataSource dataSource = new HttpDataSource(url)
			.setBody(body)
			.setHeaders(mHttpHeaders)
			.setMethod(getHttpMethod().name())
			.setTimeouts(getConnTimeoutMillis(), getReadTimeoutMillis())
			.setUserAgent(TheApplication.getConfigManager().getUserAgent());
		InputStream inputStream = null;
		// This keeps its value if openConnection throws, so the finally block below reports
		// nothing to analytics.
		int statusCode = Integer.MIN_VALUE;
		T result = null;
		try {
			statusCode = openConnection(dataSource);
			// For example, 204 passes, while 301 or 404 throw here with that code and a null
			// cause.
			if (!isHttpStatusCodeValid(statusCode)) {
				Log.e(Log.HTTP, this, "Bad http status code:", statusCode);
				throw new ExceptionWithErrorCode(null, statusCode, NetworkManager.getNetworkStatus().isOnline());
			} else {
				throwIfCanceled();
				try {
					inputStream = prepareInputStream(dataSource);
					result = processInputStream(inputStream, dataSource.getContentLength());
					Log.trace(Log.HTTP, this, "reply processed");
				} catch (CancellationException e) {
					Log.e(Log.HTTP, this, e);
					throw e;
				} catch (ExceptionWithErrorCode e) {
					Log.e(Log.HTTP, this, e);
					throw e;
				} catch (Throwable t) {
					Log.e(Log.HTTP, this, t);
					throw new ExceptionWithErrorCode(t, statusCode, NetworkManager.getNetworkStatus().isOnline());
				}
			}
		} finally {
			// The stream is closed before the data source, so any gzip wrapper is closed before
			// the connection under it.
			MiscHelper.closeQuietly(inputStream);
			MiscHelper.closeQuietly(dataSource);
			// An analytics event is sent only for a real status outside 2xx, such as 500, never
			// for a failure to connect.
			if (statusCode != Integer.MIN_VALUE && !isHttpStatusCodeValid(statusCode)) AnalyticsManager.httpResponseStatusCodeEvent(statusCode);
		}
		return result;
	}

	protected int getConnTimeoutMillis() { return 8000; } // An overrideable

	protected int getReadTimeoutMillis() { return 8000; } // An overrideable

	/**
	 * Each call builds a new UrlBuilder, so the URL reflects the fields' values at the moment
	 * execute runs.
	 */
	protected String getUrl() { final UrlBuilder builder = new UrlBuilder(); buildUrl(builder); return builder.getUrl(); }

	// Accepts any 2xx status code
	protected boolean isHttpStatusCodeValid(final int statusCode) { return 200 <= statusCode && statusCode <= 299; }

	protected InputStream prepareInputStream(HttpDataSource dataSource) throws IOException {
		// The check ignores case, so "GZIP" and "gzip" both match. A null encoding counts as not
		// compressed, because equalsIgnoreCase returns false for null.
		if (GZIP_CONTENT_HEADER_VAL.equalsIgnoreCase(dataSource.getContentEncoding())) { // Gzipped?
			Log.d(Log.HTTP, this, "gzip content detected");
			InputStream stream = dataSource.getInputStream();
			try {
				// GZIPInputStream reads the gzip header in its constructor, so a body that is not
				// gzip fails here. The raw stream is closed because it is never handed back.
				return new GZIPInputStream(stream);
			} catch (Exception e) {
				MiscHelper.closeQuietly(stream);
				throw new RuntimeException(e);
			}
		}
		return dataSource.getInputStream();
	}

	/**
	 * The value returned becomes execute's result. execute closes the stream afterwards, so an
	 * implementation must read everything it needs before returning.
	 */
	protected abstract T processInputStream(InputStream inputStream, long contentLength) throws IOException, JSONException;

	protected final void setLogPostBody(boolean logPostBody) { mLogPostBody = logPostBody; }
}
