/*
 * Drives HttpDataSource against a local HttpServer that stores each request's Cookie header in
 * mLastCookie and sets a session cookie only on /login. ConnectionManager.setupCookieManager
 * installs a PersistentCookieStore built on the application Context. Building a new store from the
 * same Context models a restart, because the new store holds only what the old one saved. After
 * resetSession, a fresh store must send nothing. tearDown clears the default CookieHandler so that
 * later tests start without one.
 */
package tv.privara.frontstagesdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.privara.frontstagesdk.util.cookies.PersistentCookieStore;

/** The session cookie a reply sets goes with the next requests, also after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CookieSessionTest {

    private HttpServer mServer;
    private String mBaseUrl;
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile String mLastCookie;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which mBaseUrl reads back once the server has
        // started.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", ex -> {
            mLastCookie = ex.getRequestHeaders().getFirst("Cookie");
            if (ex.getRequestURI().getPath().equals("/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "SID=s3cr3t; Path=/");
            }
            // A length of -1 sends the reply with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        CookieHandler.setDefault(null);
    }

    private void get(String path) throws IOException {
        // try-with-resources closes each exchange before the next request is made.
        try (HttpDataSource ds = new HttpDataSource(mBaseUrl + path).setMethod("GET").setTimeouts(2000, 2000)) {
            assertEquals(200, ds.open());
        }
    }

    @Test
    public void cookieOfLoginIsSentLaterAndKeptAfterRestart() throws IOException {
        final Context context = RuntimeEnvironment.getApplication();
        ConnectionManager.setupCookieManager(new PersistentCookieStore(context));
        assertFalse(ConnectionManager.isSessionCookiesExist());
        get("/login");
        get("/reLogin");
        // The request after /login carries the cookie that the /login reply set.
        assertEquals("SID=s3cr3t", mLastCookie);

        // A new process: the store is made again from what it saved.
        ConnectionManager.setupCookieManager(new PersistentCookieStore(context));
        assertTrue(ConnectionManager.isSessionCookiesExist());
        get("/reLogin");
        assertEquals("SID=s3cr3t", mLastCookie);

        ConnectionManager.resetSession();
        ConnectionManager.setupCookieManager(new PersistentCookieStore(context));
        get("/reLogin");
        // With the session reset, no cookie is sent, so the header is absent and mLastCookie is
        // null.
        assertNull(mLastCookie);
    }
}
