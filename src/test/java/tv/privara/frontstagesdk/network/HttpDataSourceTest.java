/*
 * Runs HttpDataSource against a local HttpServer with three contexts. /missing replies 404 with a
 * body, /echo records the method, User-Agent, Content-Type and body into mSeen, and /slow sleeps
 * two seconds before replying. Each test builds its source through source(), which sets 2000 ms
 * timeouts and GET; the builder setters return the source, so a test can chain further setters
 * that override these. The tests check that an error status still exposes its length and body,
 * that the method, headers and body reach the server, and that a reply slower than the timeouts
 * makes open throw SocketTimeoutException.
 */
package tv.privara.frontstagesdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One HTTP exchange against a local server. */
public class HttpDataSourceTest {

    /**
     * The server runs its handlers on this pool; shutdownNow in tearDown interrupts a /slow
     * handler that is still sleeping.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private HttpServer mServer;
    private String mBaseUrl;
    /**
     * Filled by the /echo handler before it replies, so the map is complete once open has returned
     * 200.
     */
    private final Map<String, String> mSeen = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/missing", ex -> reply(ex, 404, "no such method".getBytes(StandardCharsets.UTF_8)));
        mServer.createContext("/echo", ex -> {
            mSeen.put("method", ex.getRequestMethod());
            mSeen.put("agent", ex.getRequestHeaders().getFirst("User-Agent"));
            mSeen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            mSeen.put("body", new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            reply(ex, 200, new byte[0]);
        });
        mServer.createContext("/slow", ex -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            reply(ex, 200, new byte[0]);
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        // For sendResponseHeaders, -1 means no body, while 0 would mean a body of unknown length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes the stream once it has been read in full.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private HttpDataSource source(String path) {
        return new HttpDataSource(mBaseUrl + path).setTimeouts(2000, 2000).setMethod("GET");
    }

    @Test
    public void errorStatusComesWithItsBody() throws IOException {
        try (HttpDataSource ds = source("/missing")) {
            assertEquals(404, ds.open());
            // "no such method" is 14 bytes in UTF-8, which is the length reply sent.
            assertEquals(14, ds.getContentLength());
            assertEquals("no such method", new String(readAll(ds.getInputStream()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void requestCarriesMethodBodyAndHeaders() throws IOException {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        try (HttpDataSource ds = source("/echo").setMethod("POST").setUserAgent("OTTANDROID").setHeaders(headers)
                .setBody("{\"a\":1}".getBytes(StandardCharsets.UTF_8))) {
            assertEquals(200, ds.open());
        }
        assertEquals("POST", mSeen.get("method"));
        assertEquals("OTTANDROID", mSeen.get("agent"));
        assertEquals("application/json", mSeen.get("type"));
        assertEquals("{\"a\":1}", mSeen.get("body"));
    }

    @Test
    public void slowReplyTimesOut() throws IOException {
        // Both timeouts are shorter than the handler's two-second sleep, so open throws
        // SocketTimeoutException; if open returned instead, fail would end the test.
        try (HttpDataSource ds = source("/slow").setTimeouts(1000, 300)) {
            ds.open();
            fail("no timeout");
        } catch (SocketTimeoutException expected) {
        }
    }
}
