/*
 * Extends Entity with a playback position read from the "position" key, while the id comes from
 * Entity's JSON constructor. A missing key leaves the position at 0, and a value that fails to
 * parse is logged and also leaves 0.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class Bookmark extends Entity {

    public enum ContentType {
        SERIES,
        PVR,
        VOD
    }
    
    private long mPosition = 0L;
    
    public Bookmark(JSONObject jObject) {
        super(jObject);
        try {
            if (jObject.has(POSITION_KEY)) {
                mPosition = jObject.getLong(POSITION_KEY);
            }
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
        }
    }
    
    public long getPosition() {
        return mPosition;
    }
}
