/*
 * Holds one set-top box's household id, vendor and MAC address parsed from a JSON response string,
 * plus an IP address that is assigned later through setIpAddress. Only the IP address can change
 * after construction, and all four values take part in equals and hashCode.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StbModel {

    private static final String HOUSEHOLD_ID_KEY = "hello";
    private static final String MACADDRESS_KEY = "macaddr";
    private static final String VENDOR_KEY = "vendor";

    private final long householdId;
    private final String vendor;
    private final String macaddr;
    private String ipaddr;

    /**
     * Gives an empty instance: household id 0, vendor and MAC address null.
     */
    public StbModel() {
        this.householdId = 0;
        this.vendor = null;
        this.macaddr = null;
    }

    /**
     * All three keys are required, because getLong and getString throw JSONException when a key is
     * missing, so no partly filled object is returned. The IP address is not read here and stays
     * null.
     */
    public StbModel(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        householdId = json.getLong(HOUSEHOLD_ID_KEY);
        macaddr = json.getString(MACADDRESS_KEY);
        vendor = json.getString(VENDOR_KEY);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        StbModel stbModel = (StbModel) other;

        if (householdId != stbModel.householdId) return false;
        if (vendor != null ? !vendor.equals(stbModel.vendor) : stbModel.vendor != null) return false;
        if (macaddr != null ? !macaddr.equals(stbModel.macaddr) : stbModel.macaddr != null)
            return false;
        if (ipaddr != null ? !ipaddr.equals(stbModel.ipaddr) : stbModel.ipaddr != null) return false;

        return true;
    }

    public long getHouseholdId() {
        return householdId;
    }

    public String getIpAddress() {
        return ipaddr;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public String getVendor() {
        return vendor;
    }

    @Override
    public int hashCode() {
        // (int) (householdId ^ (householdId >>> 32)) folds the long into an int. Each field then
        // enters with multiplier 31, and a null field counts as 0, so the no-argument instance
        // with no IP set hashes to 0.
        int result = (int) (householdId ^ (householdId >>> 32));
        result = 31 * result + (vendor != null ? vendor.hashCode() : 0);
        result = 31 * result + (macaddr != null ? macaddr.hashCode() : 0);
        result = 31 * result + (ipaddr != null ? ipaddr.hashCode() : 0);
        return result;
    }

    /**
     * This changes the equals and hashCode results, so set it before the instance is stored in a
     * hash-based set or map.
     */
    public void setIpAddress(String ipAddress) {
        this.ipaddr = ipAddress;
    }
}
