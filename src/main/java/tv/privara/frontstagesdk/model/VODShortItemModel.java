/*
 * Parses one VOD catalogue entry from JSON into public fields and exposes it as a TrackModel and
 * PlayableModel. Each key is optional, and a missing key leaves the Java default, so 0, null and
 * false can mean "absent". Audio and subtitle tracks are parsed into a Tracks.Holder through
 * TrackModelHelper, and every track query is forwarded to it. The movie flag, set from the type
 * field, decides how formatDuration and isSubscribed read the entry.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class VODShortItemModel extends MediaItemModel implements TrackModel, PlayableModel {

    /**
     * These are compared case-insensitively with the JSON type value. FILM_TYPE and
     * EXTERNAL_FILM_TYPE mark an item as a movie.
     */
    public static String EXTERNAL_FILM_TYPE = "EXTERNAL_VIDEO";
    public static String EXTERNAL_SERIES_TYPE = "EXTERNAL_SERIES";

    public static String FILM_TYPE = "FILM";
    public static String SERIES_TYPE = "SERIES";

    public long id;
    public int prLevel;
    public int duration;
    public int isHD;
    public String srcAssetFile;
    public long endVal;
    public int year;
    public boolean movie;
    public int qtySeries;

    public int isSubscribed;
    public ArrayList<Integer> categoryIds;
    private ArrayList<Integer> servicesIds;

    /**
     * Indexed by series count % 10: 1 maps to count1, 2 to 4 map to count2, and 0 and 5 to 9 map
     * to count3. For example, 21 selects count1 and 35 selects count3.
     */
    private static final int[] SERIES_PLURALS = {
            R.string.vod_series_count3,
            R.string.vod_series_count1, R.string.vod_series_count2, R.string.vod_series_count2,
            R.string.vod_series_count2,
            R.string.vod_series_count3, R.string.vod_series_count3, R.string.vod_series_count3,
            R.string.vod_series_count3, R.string.vod_series_count3
    };

    public String mNetworkType;

    public String contentProvider;
    private Tracks.Holder mTracksHolder;

    /**
     * This constructor leaves mTracksHolder null, so getTracks and hasTracks throw
     * NullPointerException on an instance built here.
     */
    public VODShortItemModel(long id, String name, boolean movie) {
        this.id = id;
        this.name = name;
        this.movie = movie;
        servicesIds = new ArrayList<Integer>();
    }

    /**
     * Unlike the other constructor, servicesIds stays null when SERVICE_IDS is absent. A
     * JSONException is logged, and the remaining fields, including mTracksHolder, are then left
     * unset.
     */
    public VODShortItemModel(JSONObject json) {
        try {
            if (json.has(Tag.ID)) {
                id = json.getLong(Tag.ID);
            }
            if (json.has(Tag.NAME)) {
                name = json.getString(Tag.NAME);
            }
            if (json.has(Tag.PRLEVEL)) {
                prLevel = json.getInt(Tag.PRLEVEL);
            }
            if (json.has("isHD")) {
                isHD = json.getInt("isHD");
            }
            if (json.has(Tag.DURATION)) {
                duration = json.getInt(Tag.DURATION);
            }
            if (json.has(Tag.ASSET_SRC)) {
                srcAssetFile = json.getString(Tag.ASSET_SRC);
            }
            if (json.has("endVal")) {
                endVal = json.getLong("endVal");
            }
            if (json.has("year")) {
                year = json.getInt("year");
            }
            if (json.has("qtySeries")) {
                qtySeries = json.getInt("qtySeries");
            }
            if (json.has(Tag.IS_SUBSCRIBED)) {
                isSubscribed = json.getInt(Tag.IS_SUBSCRIBED);
            }
            if (json.has("categoryIds")) {
                JSONArray array = json.getJSONArray("categoryIds");
                final int len = array.length();
                categoryIds = new ArrayList<Integer>(len);
                for (int i=0; i < len; i++) {
                    categoryIds.add(array.getInt(i));
                }
            }
            if (json.has(Tag.SERVICE_IDS)) {
                JSONArray array = json.getJSONArray(Tag.SERVICE_IDS);
                final int len = array.length();
                servicesIds = new ArrayList<Integer>(len);
                for (int i=0; i < len; i++) {
                    servicesIds.add(array.getInt(i));
                }
            }
            if (json.has(Tag.IMAGE_SRC)) {
                srcImgFile = json.getString(Tag.IMAGE_SRC);
            }
            if (json.has(Tag.CONTENT_PROVIDER)) {
                // Interning lets the provider be compared by reference with equal string literals,
                // such as the constants in Tag.
                contentProvider = json.getString(Tag.CONTENT_PROVIDER).intern();
            }

            mTracksHolder = TrackModelHelper.getTracksHolderForVod(json);

            if (json.has(Tag.NETWORK_TYPE)) {
                mNetworkType = json.getString(Tag.NETWORK_TYPE).intern();
            }
            if (json.has(Tag.TYPE)) {
                String type = json.getString(Tag.TYPE);
                // Any other type, or no type at all, leaves movie false, so the entry is treated
                // as a series.
                movie = type.equalsIgnoreCase(FILM_TYPE) || type.equalsIgnoreCase(EXTERNAL_FILM_TYPE);
            }

        } catch (JSONException e) {
            Log.e(Log.DATA_CACHE, e);
        }
    }

    public String formatDuration() {
        String result;
        // duration is in seconds. For example, 7380 gives 2 hours 3 minutes, and leftover seconds
        // are dropped.
        if (movie) {
            int seconds = duration;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            minutes %= 60;
            result = hours > 0
                    ? TextHelper.getFmtString(R.string.full_time_format, hours, minutes)
                    : TextHelper.getFmtString(R.string.short_time_format, minutes);
        } else {
            // qtySeries must not be negative, because a negative remainder would index outside
            // SERIES_PLURALS.
            final int seriesQty = qtySeries;
            result = TextHelper.getFmtString(SERIES_PLURALS[seriesQty % 10], seriesQty);
        }
        return result;
    }

    @Override
    public long getBookmarkPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        // The multiplication is done in int before widening, so durations above 2,147,483 seconds
        // wrap around. For example, 5400 gives 5,400,000 ms.
        return duration * 1000;
    }

    /**
     * Returns the field itself, which is null for JSON-built items without SERVICE_IDS.
     */
    public ArrayList<Integer> getServicesIds() {
        return servicesIds;
    }

    @Override
    public Tracks getTracks(TrackType type) {
        return mTracksHolder.getTracks(type);
    }

    @Override
    public boolean hasTracks(TrackType type, CurrentContent content) {
        return mTracksHolder.hasTracks(type, content);
    }

    public boolean isBlocked() {
        // Only -1 means unrestricted. The default 0, used when prLevel is absent, counts as
        // blocked.
        return prLevel != -1;
    }

    public boolean isSubscribed() {
        // A movie counts as subscribed by a positive end value, and a series by its isSubscribed
        // flag.
        return movie ? (endVal > 0) : (isSubscribed > 0);
    }
}
