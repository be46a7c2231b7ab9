/*
 * Copies one order record from JSON into public fields: the order name and price, the service and
 * service group with their ids, names and bkeys, the member name and the commit date. Absent keys
 * leave null, 0 or 0.0.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailOrderModel {
    public String name;
    public double price;
    public long serviceId;
    public long serviceGroupId;
    public String memberName;
    public long commitDate;
    public String serviceName;
    public String serviceBkey;
    public String serviceGroupName;
    public String serviceGroupBkey;

    /**
     * Keys are read in declaration order. A JSONException, for example from a non-numeric "price",
     * has its stack trace printed and leaves that field and all later ones at their defaults.
     */
    public DetailOrderModel(JSONObject order) {
        try {
            if (order.has("name")) {
                this.name = order.getString("name");
            }
            if (order.has("price")) {
                this.price = order.getDouble("price");
            }
            if (order.has("serviceId")) {
                this.serviceId = order.getLong("serviceId");
            }
            if (order.has("serviceGroupId")) {
                this.serviceGroupId = order.getLong("serviceGroupId");
            }
            if (order.has("memberName")) {
                this.memberName = order.getString("memberName");
            }
            // Stored as the raw long from the JSON, with no unit conversion.
            if (order.has("commitDate")) {
                this.commitDate = order.getLong("commitDate");
            }
            if (order.has("serviceName")) {
                this.serviceName = order.getString("serviceName");
            }
            if (order.has("serviceBkey")) {
                this.serviceBkey = order.getString("serviceBkey");
            }
            if (order.has("serviceGroupName")) {
                this.serviceGroupName = order.getString("serviceGroupName");
            }
            if (order.has("serviceGroupBkey")) {
                this.serviceGroupBkey = order.getString("serviceGroupBkey");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
