/*
 * Reads a program event whose programId sits at the top level, while price, description, commerce
 * link and thumbnail sit in a nested "tag" object that onTag reads. Fields without a key keep
 * their defaults: 0 for numbers and null for strings. A JSONException, for instance when "tag" is
 * not an object, is logged by the constructor and keeps the fields read before it.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

/**
 * Represents program event
 */
public class ProgramEvent {
    private static final String PROGRAMID_KEY = "programId";
    private static final String TAG_KEY = "tag";
    private static final String PRICE_KEY = "price";
    private static final String DESCRIPTION_KEY = "description";
    private static final String ECOMURL_KEY = "e-com_url";
    private static final String THUMBNAIL_KEY = "thumbnail";

    private long mProgramId;
    private double mPrice;
    private String mDescription;
    private String mEComUrl;
    private String mThumbnailUrl;

    public ProgramEvent(final JSONObject jsonObject) {
        try {
            if (jsonObject.has(PROGRAMID_KEY))
                mProgramId = jsonObject.getLong(PROGRAMID_KEY);

            if (jsonObject.has(TAG_KEY)){
                JSONObject tagObject = jsonObject.getJSONObject(TAG_KEY);
                onTag(tagObject);
            }
        } catch (JSONException x) {
            Log.e(Log.DATA_CACHE, x);
        }
    }

    /**
     * Throws instead of catching, so the constructor's one handler covers both levels; the first
     * key that fails stops the ones after it.
     */
    private void onTag(final JSONObject tag) throws JSONException {
        if (tag.has(PRICE_KEY))
            mPrice = tag.getDouble(PRICE_KEY);
        if (tag.has(ECOMURL_KEY))
            mEComUrl = tag.getString(ECOMURL_KEY);
        if (tag.has(DESCRIPTION_KEY))
            mDescription = tag.getString(DESCRIPTION_KEY);
        if (tag.has(THUMBNAIL_KEY))
            mThumbnailUrl = tag.getString(THUMBNAIL_KEY);
    }

    public String getDescription() {
        return mDescription;
    }

    public String getEComUrl() {
        return mEComUrl;
    }

    public double getPrice() {
        return mPrice;
    }

    public long getProgramId() {
        return mProgramId;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }
}
