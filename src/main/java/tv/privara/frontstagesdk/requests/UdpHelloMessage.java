/*
 * Broadcasts a UDP hello whose payload, built once at construction, is a JSON object mapping
 * "hello" to the signed-in household's id.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;

public class UdpHelloMessage extends UdpMessage {

    private static final String HOUSEHOLD_ID_KEY = "hello";

    public UdpHelloMessage() {
        super(makeMessage());
    }

    private static String makeMessage() {
        try {
            JSONObject json = new JSONObject();
            // Requires a signed-in user; a JSON error is logged and leaves the payload null.
            json.put(HOUSEHOLD_ID_KEY, TheApplication.getAuthManager().getUser().getId());
            return json.toString();
        } catch (JSONException e) {
            Log.e(Log.REQUEST, e);
        }
        return null;
    }
}
