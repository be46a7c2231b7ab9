/*
 * Extends the short VOD item with the detail fields of a full asset card: country, director,
 * description, cast, pricing matrices, service ids, trailer, bookmark and purchase type. The
 * constructor first lets the superclass parse the shared fields from the same JSON object, then
 * reads each extra key only when it is present. The format methods turn the parsed numbers into
 * localized display strings through TextHelper and string resources.
 */
package tv.privara.frontstagesdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;

public class VODItemModel extends VODShortItemModel {

    public String country;
    public String description;
    public String director;
    public boolean free;
    public String[] mainActorList;
    public ArrayList<PricingMatrix> pricingMatrixList;
    public long[] serviceIds;
    public String srcTrailerFile;
    public int trailerDuration;
    private ServiceModel.PurchaseType mPurchaseType;
    public int amountSimilarAssets;
    public long lastBookmarkPosition;

    /**
     * A JSONException stops parsing at the failing key. It is printed and not rethrown, so fields
     * read before the failure keep their values and the later ones stay at their defaults.
     */
    public VODItemModel(JSONObject json) {
        super(json);

        try {
            if (json.has("country")) {
                country = json.getString("country");
            }
            if (json.has("director")) {
                director = json.getString("director");
            }
            if (json.has(Tag.DESCRIPTION)) {
                description = json.getString(Tag.DESCRIPTION);
            }
            if (json.has("mainActorList")) {
                JSONArray mainActorListJson = json.getJSONArray("mainActorList");
                mainActorList = new String[mainActorListJson.length()];
                for (int i = 0; i < mainActorListJson.length(); i++) {
                    // toString turns every element into text, so a numeric entry becomes its
                    // decimal string.
                    mainActorList[i] = mainActorListJson.get(i).toString();
                }
            }
            if (json.has("pricingMatrixList")) {
                JSONArray pricingMatrixListJson = json.getJSONArray("pricingMatrixList");
                pricingMatrixList = new ArrayList<PricingMatrix>();
                for (int i = 0; i < pricingMatrixListJson.length(); i++) {
                    pricingMatrixList.add(new PricingMatrix(pricingMatrixListJson.getJSONObject(i)));
                }
            }
            if (json.has("srcTrailerFile")) {
                srcTrailerFile = json.getString("srcTrailerFile");
            }
            if (json.has("amountSimilarAssets")) {
                amountSimilarAssets = json.getInt("amountSimilarAssets");
            }
            // The superclass has already stored this same array as ints in servicesIds. Here the
            // entries are kept as longs.
            if (json.has(Tag.SERVICE_IDS)) {
                JSONArray serviceIdsJson = json.getJSONArray(Tag.SERVICE_IDS);
                serviceIds = new long[serviceIdsJson.length()];
                for (int i = 0; i < serviceIdsJson.length(); i++) {
                    // If an entry is not a valid long, Long.parseLong throws
                    // NumberFormatException. The catch below handles only JSONException, so this
                    // exception leaves the constructor.
                    serviceIds[i] = Long.parseLong(serviceIdsJson.get(i).toString());
                }
            }
            if (json.has(Tag.LAST_BOOKMARK_POSITION)) {
                lastBookmarkPosition = json.getLong(Tag.LAST_BOOKMARK_POSITION);
            }
            if (json.has("free")) {
                free = json.getBoolean("free");
            }
            if (json.has("trailerDuration")) {
                trailerDuration = json.getInt("trailerDuration");
            }
            // Only the first array element is used. Its name must match a PurchaseType constant
            // exactly; otherwise a warning is logged and mPurchaseType stays null.
            if (json.has(Tag.PURCHASE_TYPES)) {
                JSONArray array = json.getJSONArray(Tag.PURCHASE_TYPES);
                if (array.length() > 0) {
                    final String name = array.getString(0);
                    try {
                        mPurchaseType = ServiceModel.PurchaseType.valueOf(name);
                    } catch (IllegalArgumentException e) {
                        Log.w(Log.APP, "Unknown purchase type: ", name);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String formatAvailableUntil(PricingMatrix pricingMatrix) {
        // The available-until time is taken as milliseconds, matching the System.currentTimeMillis
        // arithmetic below.
        long time = endVal;
        // When there is no end value, or the item is free, the date is projected from now plus the
        // rental period. For example, a rentalPeriod of 48 adds 172,800,000 ms. Without a pricing
        // matrix, -1 marks the date as unknown.
        if (time == 0 || free) {
            time = (pricingMatrix != null)
                ? System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(pricingMatrix.rentalPeriod, TimeUnit.HOURS)
                : -1;
        }
        String result;
        // Any negative time, including -1, gives null instead of a formatted date.
        if (time >= 0) {
            result = TextHelper.getFmtString(R.string.vod_available,
                    TimeHelper.getDateFormatter_d__MMMM__yyyy_HH__mm().format(time)).toUpperCase();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * trailerDuration is in seconds, and leftover seconds are dropped. For example, 5400 gives 1
     * hour 30 minutes in the full format, and 2700 gives 45 in the short format.
     */
    public String formatTrailerDuration() {
        int seconds = trailerDuration;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        minutes %= 60;
        return hours > 0
                ? TextHelper.getFmtString(R.string.full_time_format, hours, minutes)
                : TextHelper.getFmtString(R.string.short_time_format, minutes);
    }

    @Override
    public long getBookmarkPosition() {
        return lastBookmarkPosition;
    }

    public ServiceModel.PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public boolean hasTrailer() {
        // Both a null and an empty trailer path count as having no trailer.
        return !TextUtils.isEmpty(srcTrailerFile);
    }
}
