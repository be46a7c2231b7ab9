/*
 * Reads a service group's id, name and subscription flag from JSON, each only when present, and
 * can dump them to the debug log.
 */
package tv.privara.frontstagesdk.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGroupModel
{
    public long id;
    public String name;
    public int isSubscribed;

    public ServiceGroupModel(JSONObject jObj)
    {
        // One try around all keys: a wrongly typed value stops the remaining reads and is only
        // printed, so the object is still built.
        try {
            if (jObj.has("id"))
                this.id = jObj.getLong("id");

            if (jObj.has("name"))
                this.name = jObj.getString("name");

            if (jObj.has("isSubscribed"))
                this.isSubscribed = jObj.getInt("isSubscribed");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void print(){
        // Logs at debug level under the tag "dbg".
        Log.d("dbg", "Service Group " + id + ":");
        Log.d("dbg", "name = " + name);
        Log.d("dbg", "isSubscribed = " + isSubscribed);
        Log.d("dbg", "------------------");
    }
}
