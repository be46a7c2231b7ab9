package tv.privara.mobiletv;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Push notifications (J43): the device's token reaches the push gateway at login, and a pushed news item shows. */
public class PushTest extends AppTest {
    @Test
    public void loginRegistersTheTokenAndANewsPushShowsItsNotification() throws Exception {
        loginAndWatch();
        assertTrue(server.records("pushRegistrations").toString().contains("\"registrationId\":\"" + device.pushToken + "\""));
        Map<String, String> data = new HashMap<>();
        data.put("event", "NEWS");
        data.put("params", "{\"header\":\"New channels\",\"message\":\"Three channels arrive on Monday\",\"sender\":\"Operator\"}");
        device.push(data);
        waitFor("Three channels arrive on Monday", 5000);
    }
}
