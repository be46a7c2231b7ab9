/*
 * Extends service group parsing with the group's services. The superclass constructor first reads
 * id, name and subscription, then each element of the "services" array becomes a ServiceModel. A
 * JSONException partway through the array keeps the services already added and drops the rest.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGroupExtended extends ServiceGroupModel
{
    /**
     * Set at declaration, so it is empty rather than null when the JSON has no "services" key.
     */
    public ArrayList<ServiceModel> services = new ArrayList<ServiceModel>();

    public ServiceGroupExtended(JSONObject jObj)
    {
        super(jObj);

        try {
            if (jObj.has("services")) {
                JSONArray payloadArray = jObj.getJSONArray("services");
                for (int i = 0; i < payloadArray.length(); i++) {
                    JSONObject objService = payloadArray.getJSONObject(i);
                    services.add(new ServiceModel(objService));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
