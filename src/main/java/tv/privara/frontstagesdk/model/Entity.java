/*
 * Base for JSON-backed models identified by a single long id. It holds the JSON key names its
 * subclasses read and bases equality and hashing on that id. The id is final and is set once,
 * either directly or from the "id" key.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class Entity {

    protected static final String ACTIVATION_KEY = "Activation";
    protected static final String ALLOW_SUBSCRIPTION_KEY = "allowSubscription";
    protected static final String ALLOW_UNSUBSCRIBE_KEY = "allowUnsubscribe";
    protected static final String DEFAULT_FEE_TYPE_KEY = "defaultSubscriptionFeeType";
    protected static final String DESCRIPTION_KEY = "description";
    protected static final String ID_KEY = "id";
    protected static final String IS_SUBSCRIBED_KEY = "isSubscribed";
    protected static final String NAME_KEY = "name";
    protected static final String PARENT_CONTROL_LEVEL_KEY = "prLevel";
    protected static final String PIN_KEY = "pin";
    protected static final String POSITION_KEY = "position";
    protected static final String SERVICE_GROUPID_KEY = "serviceGroupId";
    protected static final String SERVICE_PRICE_MAP_KEY = "servicePriceMap";
    protected static final String SIGN_KEY = "sign";
    protected static final String SPENDING_LIMIT_KEY = "spendingLimit";
    protected static final String SUBSCRIPTION_KEY = "Subscription";
    protected static final String TYPE_KEY = "type";

    /**
     * These are sentinels for values that were not supplied. UNDEFINED_LONG is the id given when
     * "id" is missing or unreadable.
     */
    public static final int UNDEFINED_INT = Integer.MIN_VALUE;
    public static final long UNDEFINED_LONG = Long.MIN_VALUE;

    public final long id;

    public Entity(long entityId) {
        id = entityId;
    }

    /**
     * A missing "id" and one that fails getLong both yield UNDEFINED_LONG, so all such entities of
     * the same class compare equal.
     */
    public Entity(JSONObject jobj) {
        long eid;
        try {
            eid = (jobj.has(ID_KEY)) ? jobj.getLong(ID_KEY) : UNDEFINED_LONG;
        } catch (JSONException ex) {
            Log.e(Log.DATA_CACHE, ex);
            eid = UNDEFINED_LONG;
        }
        id = eid;
    }

    /**
     * Requires the same concrete class, so a Bookmark and a ChannelService that both have id 5 are
     * not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        Entity that = (Entity) o;
        if (this.id != that.id) {
            return false;
        }
        return true;
    }

    /**
     * Folds the high 32 bits into the low ones, so id 5 hashes to 5. Equal ids always give equal
     * hashes, matching equals.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
