package tv.privara.mobiletv;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import tv.privara.launcher.Device;
import tv.privara.launcher.NewProcessRunner;
import tv.privara.server.Middleware;

/** Push notifications (J43): the device's token reaches the push gateway at login, and a pushed news item shows. */
@RunWith(NewProcessRunner.class)
public class PushTest {
    @Rule
    public final SeedServer seed = new SeedServer();
    private final Middleware server = seed.server;

    @Test
    public void loginRegistersTheTokenAndANewsPushShowsItsNotification() throws Exception {
        Device device = StartTest.login(new Device(), "5550001", "1234");
        assertTrue(device.screen(), device.waitFor("video: First playing", 8000));
        assertTrue(server.records("pushRegistrations").toString().contains("\"registrationId\":\"" + device.pushToken + "\""));
        Map<String, String> data = new HashMap<>();
        data.put("event", "NEWS");
        data.put("params", "{\"header\":\"New channels\",\"message\":\"Three channels arrive on Monday\",\"sender\":\"Operator\"}");
        device.push(data);
        assertTrue(device.screen(), device.waitFor("Three channels arrive on Monday", 5000));
    }
}
