/*
 * Wraps an error object read from JSON into an integer code and a message. A missing key leaves
 * the code 0 or the message null. A parse exception is printed and swallowed, so the fields may be
 * only partly set.
 */
package tv.privara.frontstagesdk.model.ivi;

import org.json.JSONObject;

public class IviError {
    
    private int mCode;
    private String mMessage;

    public IviError(JSONObject json) {
        try {
            if (json.has("code"))
                mCode = json.getInt("code");

            if (json.has("message"))
                mMessage = json.getString("message");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getCode() {
        return mCode;
    }
    
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IviError{");
        sb.append("mCode=").append(mCode);
        sb.append(", mMessage='").append(mMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
