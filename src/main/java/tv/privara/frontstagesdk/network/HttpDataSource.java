/*
 * Wraps a single HttpURLConnection request: the setters record the request options and return this
 * for chaining, open builds and sends the request, and the getters read the reply from the
 * connection that open made. getInputStream needs open first, and after close the getters fall
 * back to -1 and null.
 */
package tv.privara.frontstagesdk.network;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection: set up with the fluent setters, then open, read and
 * close. Cookies go through the process-wide CookieHandler (see ConnectionManager).
 */
public class HttpDataSource implements Closeable {

	private static final String USER_AGENT_HEADER_NAME = "User-Agent";

	private final String mUrl;
	private byte[] mBody;
	private Map<String, String> mHeaders;
	private String mMethod = "GET";
	/**
	 * Both stay 0 until setTimeouts is called, and HttpURLConnection takes 0 as no timeout.
	 */
	private int mConnectTimeoutMs;
	private int mReadTimeoutMs;
	private String mUserAgent;

	private HttpURLConnection mConnection;
	private int mStatusCode = -1;

	public HttpDataSource(String url) {
		mUrl = url;
	}

	public HttpDataSource setBody(byte[] body) {
		mBody = body;
		return this;
	}

	public HttpDataSource setHeaders(Map<String, String> headers) {
		mHeaders = headers;
		return this;
	}

	public HttpDataSource setMethod(String method) {
		mMethod = method;
		return this;
	}

	public HttpDataSource setTimeouts(int connectTimeoutMs, int readTimeoutMs) {
		mConnectTimeoutMs = connectTimeoutMs;
		mReadTimeoutMs = readTimeoutMs;
		return this;
	}

	public HttpDataSource setUserAgent(String userAgent) {
		mUserAgent = userAgent;
		return this;
	}

	/**
	 * Connects, sends the body if any and returns the HTTP status code. Failures, SSL handshake
	 * ones included, are thrown to the caller.
	 */
	public int open() throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		mConnection = connection;
		connection.setConnectTimeout(mConnectTimeoutMs);
		connection.setReadTimeout(mReadTimeoutMs);
		connection.setRequestMethod(mMethod);
		connection.setInstanceFollowRedirects(true);
		if (mUserAgent != null)
			connection.setRequestProperty(USER_AGENT_HEADER_NAME, mUserAgent);
		// Headers are set after the user agent, so a User-Agent entry in the map overrides
		// setUserAgent.
		if (mHeaders != null)
			for (Map.Entry<String, String> header : mHeaders.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
		if (mBody != null) {
			connection.setDoOutput(true);
			// Fixed-length mode sends the body with a known Content-Length instead of buffering it
			// whole.
			connection.setFixedLengthStreamingMode(mBody.length);
			final OutputStream out = connection.getOutputStream();
			try {
				out.write(mBody);
			} finally {
				out.close();
			}
		}
		// This also sends the request when there is no body; the code is kept so getInputStream
		// can choose a stream.
		mStatusCode = connection.getResponseCode();
		return mStatusCode;
	}

	/**
	 * -1 when the length is unknown.
	 */
	public long getContentLength() {
		return mConnection != null ? mConnection.getContentLengthLong() : -1;
	}

	public String getContentEncoding() {
		return mConnection != null ? mConnection.getContentEncoding() : null;
	}

	/**
	 * The reply body; for a status of 400 or more, the error body.
	 */
	public InputStream getInputStream() throws IOException {
		// HttpURLConnection's input stream throws for these codes, so the error stream is tried
		// first; when there is none, that throw reaches the caller.
		if (mStatusCode >= 400) {
			final InputStream error = mConnection.getErrorStream();
			if (error != null)
				return error;
		}
		return mConnection.getInputStream();
	}

	/**
	 * May be called more than once.
	 */
	@Override
	public void close() {
		final HttpURLConnection connection = mConnection;
		// Cleared before disconnect, so a second close finds null and returns.
		mConnection = null;
		if (connection != null)
			connection.disconnect();
	}
}
