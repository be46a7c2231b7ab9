/*
 * Logs in, then checks that the server's pushRegistrations records hold the device's push token as
 * registrationId, and ends with pushNews.
 */
package tv.privara.mobiletv;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Push notifications: the device's token reaches the push gateway at login, and a pushed news item shows. */
public class PushTest extends AppTest {
    @Test
    public void loginRegistersTheTokenAndANewsPushShowsItsNotification() throws Exception {
        loginAndWatch();
        assertTrue(server.records("pushRegistrations").toString().contains("\"registrationId\":\"" + device.pushToken + "\""));
        pushNews();
    }
}
