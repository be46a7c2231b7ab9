/*
 * Wraps a household JSON object and reads each field from it on demand rather than copying the
 * fields at construction. Instances come only from fromJson or fromJsonString, which return null
 * for null or empty input. When a key is missing or has the wrong type, the getters log and return
 * INVALID or null; only the currency and id are cached after a successful read. The previous
 * status is separate state set from outside and starts at "Unknown". isCurrentUserChangedStatus
 * compares it with the current status of the user held by the auth manager.
 */
package tv.privara.frontstagesdk.model;

import android.text.TextUtils;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;

public class Household {

    public  static final String ACTIVE_STATUS = "Active";
    private static final String ACTIVE_TERMINAL_ID_KEY = "activeTerminalId";
    private static final String CONTRACT_KEY = "contract";
    private static final String CURRENCY_KEY = "currency";
    private static final String GMT_OFFSET_KEY = "gmtOffset";
    private static final String ID_KEY = "id";
    public  static final String INACTIVE_STATUS = "Inactive";
    private static final String INITIALS_KEY = "initials";
    /**
     * Equal to Integer.MIN_VALUE widened to long. The numeric getters return it on failure, and
     * isValid uses it to reject a household without a readable id.
     */
    public  static final long INVALID = -2147483648L;
    private static final String LANGUAGE_CODE_KEY = "languageCode";
    private static final String REGION_ID = "regionId";
    private static final String STATUS_KEY = "status";
    public  static final String SUSPENDED_STATUS = "Suspended";
    public  static final String UNKNOWN_STATUS = "Unknown";
    private static final String USER_NAME_KEY = "username";
    private String mCurrencyCode = null;
    private Long mId;
    /**
     * This is not part of mValue, so toJsonString does not carry it. A household rebuilt from that
     * string starts at "Unknown" again.
     */
    private String mPreviousStatus = UNKNOWN_STATUS;
    private final JSONObject mValue;

    private Household(JSONObject jObject) {
        mValue = jObject;
    }

    /**
     * Two non-null households match when they are the same object or when their getId values are
     * equal. Either being null gives false.
     */
    public static boolean equalsById(Household house1, Household house2) {
        return house1 != null && house2 != null &&
                    ((house1 == house2) || (house1.getId() == house2.getId()))
                ? true
                : false;
    }

    public static Household fromJson(JSONObject jObject) {
        if (jObject != null) {
            return new Household(jObject);
        }
        return null;
    }

    /**
     * Null or empty text returns null without logging. Text that does not parse as JSON is logged
     * and also returns null.
     */
    public static Household fromJsonString(String jObjectString) {
        if (!TextUtils.isEmpty(jObjectString)) {
            try {
                JSONObject jObject = new JSONObject(jObjectString);
                return fromJson(jObject);
            } catch (Exception ex) {
                Log.e(Log.DATA_CACHE, ex);
            }
        }
        return null;
    }

    /** @return true if prev status is valid and differs from the current. */
    public static boolean isCurrentUserChangedStatus() {
        Household house = TheApplication.getAuthManager().getUser();
        if (house != null) {
            String currStatus = house.getStatus(),
                   prevStatus = house.getPreviousStatus();
            // Example: previous "Active" and current "Suspended" gives true. If either status is
            // "Unknown", or the two are equal by TextHelper.equalsIc, the result is false.
            return (TextHelper.equalsIc(currStatus, UNKNOWN_STATUS) ||
                    TextHelper.equalsIc(prevStatus, UNKNOWN_STATUS) ||
                    TextHelper.equalsIc(currStatus, prevStatus)
                   )? false : true;
        }
        return false;
    }

    public static boolean isValid(Household house) {
        return house != null && house.getId() != INVALID;
    }

    public long getActiveTerminalId() {
        try {
            return mValue.getLong(ACTIVE_TERMINAL_ID_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return INVALID;
        }
    }

    public String getContract() {
        try {
            return mValue.getString(CONTRACT_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return null;
        }
    }

    /**
     * Only a successful read is cached. After a failed read each later call tries the JSON again
     * and logs again.
     */
    public String getCurrency() {
        if (mCurrencyCode == null) {
            try {
                mCurrencyCode = mValue.getString(CURRENCY_KEY);
            } catch (Exception ex) {
                Log.e(Log.DATA_CACHE, ex);
                return null;
            }
        }
        return mCurrencyCode;
    }

    public long getGmtOffset() {
        try {
            return mValue.getLong(GMT_OFFSET_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return INVALID;
        }
    }

    /**
     * Caches the id on success. On failure the cache is cleared so the next call retries, and
     * INVALID is returned.
     */
    public long getId() {
        if (mId != null) {
            return mId;
        }
        try {
            mId = mValue.getLong(ID_KEY);
            return mId;
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            mId = null;
            return INVALID;
        }
    }

    public String getInitials() {
        try {
            return mValue.getString(INITIALS_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return null;
        }
    }

    public String getLanguage() {
        try {
            return mValue.getString(LANGUAGE_CODE_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return null;
        }
    }

    public String getPreviousStatus() {
        return mPreviousStatus;
    }

    public long getRegionId() {
        try {
            return mValue.getLong(REGION_ID);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return INVALID;
        }
    }

    public String getStatus() {
        try {
            return mValue.getString(STATUS_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return null;
        }
    }

    public String getUserName() {
        try {
            return mValue.getString(USER_NAME_KEY);
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
            return null;
        }
    }

    public boolean isHouseholdActive() {
        // equalsIgnoreCase returns false for null, so a missing status counts as inactive. Both
        // "ACTIVE" and "active" count as active.
        return ACTIVE_STATUS.equalsIgnoreCase(getStatus());
    }

    /**
     * A household with no language (missing, unreadable or empty) is treated as matching any
     * language, and a warning is logged. Otherwise the comparison is exact and case-sensitive.
     */
    public boolean isLanguageEqualsTo(String language) {
        String currLang = getLanguage();
        if (TextUtils.isEmpty(currLang)) {
            Log.w(Log.DATA_CACHE, this, "has no language");
            return true;
        }
        return TextUtils.equals(currLang, language);
    }

    public void setPreviousStatus(String previousStatus) {
        mPreviousStatus = previousStatus;
    }

    /**
     * Serializes the wrapped object, so fromJsonString(toJsonString()) rebuilds a household with
     * the same JSON fields.
     */
    public String toJsonString() {
        return mValue.toString();
    }

    /**
     * Calls every getter, so each missing key logs its own error while the string is built.
     */
    @Override
    public String toString() {
        return new StringBuilder("Household[")
            .append("id:").append(getId()).append('|')
            .append("name:").append(getUserName()).append('|')
            .append("gmt offset:").append(getGmtOffset()).append('|')
            .append("lang:").append(getLanguage()).append('|')
            .append("terminal id:").append(getActiveTerminalId()).append('|')
            .append("currency:").append(getCurrency()).append('|')
            .append("initials:").append(getInitials()).append('|')
            .append("status:").append(getStatus()).append('|')
            .append("regionId:").append(getRegionId()).append('|')
            .append("contract:").append(getContract())
            .append(']')
            .toString();
    }
}
