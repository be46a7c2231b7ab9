/*
 * Holds a user id and a session string read from JSON. A missing key leaves userId 0 or the
 * session null. userId is read first, so if its value fails to parse, the exception is printed and
 * the session is never read.
 */
package tv.privara.frontstagesdk.model.ivi;

import org.json.JSONObject;

public class IviSession {

    private long mUserId;
    private String mSession;

    public IviSession(JSONObject json) {
        try {
            if (json.has("userId"))
                mUserId = json.getLong("userId");

            if (json.has("session"))
                mSession = json.getString("session");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSession() {
        return mSession;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IviSession{");
        sb.append("mUserId=").append(mUserId);
        sb.append(", mSession='").append(mSession).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
