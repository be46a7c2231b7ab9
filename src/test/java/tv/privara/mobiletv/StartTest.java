/*
 * Walks through the app's start. A fresh login must call the server's methods in a set order
 * before the hub shows its six rows. A wrong password stops at the server's error, and an empty
 * password sends nothing. A stored session must relog in from saved state without ever showing the
 * login screen.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.launcher.Device;

/** The start as a user goes through it: the login screen, signing in, the hub and the first channel. */
public class StartTest extends AppTest {

    @Test
    public void seedUserReachesHubAndFirstChannelPlays() {
        loginAndWatch();
        List<String> chain = Arrays.asList("login", "getBsAnalyticsProperties", "getHousehold", "getServiceList", "getChannelList", "getMemberList");
        // Duplicates are dropped, keeping first occurrences, and then only the chain's methods are
        // kept. The assert therefore checks the order of each method's first call, while other
        // calls and repeats in between don't matter. Example: login, getHousehold, login,
        // getBsAnalyticsProperties gives login, getHousehold, getBsAnalyticsProperties, which
        // fails.
        List<String> calls = new ArrayList<>(new LinkedHashSet<>(new ArrayList<>(server.calls)));
        calls.retainAll(chain);
        assertEquals(chain, calls);
        openHub();
        for (String row : new String[] {"RECOMMENDED", "CHANNELS", "FILMS", "TV GUIDE", "CHANNEL MANAGEMENT", "SETTINGS"}) {
            assertNotNull(row, device.find(TextActor.class, row));
        }
    }

    @Test
    public void wrongPasswordShowsServerError() {
        login("5550001", "9999");
        assertTrue(device.screen(), device.waitFor("ERROR 1003", 5000));
        assertTrue(device.screen().contains("MainLoginScreen"));
        // With no getHousehold call, the app did not go past the failed login.
        assertFalse(server.calls.contains("getHousehold"));
    }

    @Test
    public void emptyPasswordSendsNothing() {
        login("5550001", "");
        device.step(1000);
        assertFalse(server.calls.toString(), server.calls.contains("login"));
        assertTrue(device.screen().contains("MainLoginScreen"));
    }

    @Test
    public void storedUserRelogsIn() throws Exception {
        // what an earlier start left: the session cookie, the user, the credentials and the first-launch mark
        String cookie = new URL("http://127.0.0.1:18080/api?method=login&userName=5550001&password=1234").openConnection().getHeaderField("Set-Cookie");
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().add(new URI("http://127.0.0.1:18080/"), HttpCookie.parse(cookie).get(0));
        SharedPrefs.setUser("{\"id\":1001,\"username\":\"demo\",\"status\":\"Active\"}");
        SharedPrefs.setAuthorizationData("5550001", "1234");
        SharedPrefs.resetFirstLaunchApp();
        // The new Device is built only after the stored state is in place, so the start that
        // follows sees the saved cookie, user and credentials.
        device = new Device();
        assertTrue(device.screen(), device.screen().contains("MobileTVSplashScreen"));
        // the splash, then the channel, and never the login screen
        for (int i = 0; i < 80 && !device.screen().contains("video: First playing"); i++) {
            assertFalse(device.screen(), device.screen().contains("MainLoginScreen"));
            device.step(100);
        }
        assertTrue(device.screen(), device.screen().contains("video: First playing"));
        assertTrue(server.calls.contains("reLogin"));
        // The only login is the one made by hand above, so the app itself must have used reLogin.
        assertEquals(1, Collections.frequency(new ArrayList<>(server.calls), "login"));
    }
}
