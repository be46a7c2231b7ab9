/*
 * Holds one episode of a series, parsed from JSON, and gives its playback duration in milliseconds
 * and its bookmark position through PlayableModel. Each field is read only when its key is
 * present, inside one try, so a bad value leaves the later fields at their defaults. Equality uses
 * id alone, and findNextSeries relies on it to step to the following entry of an ordered episode
 * list.
 */
package tv.privara.frontstagesdk.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;

public class Series implements PlayableModel
{
    public static final String SERIES_ID = "id";
    public static final String SERIES_NAME = "name";
    public static final String NUMBER = "number";
    public static final String SEASON_NUMBER = "seasonNumber";
    public static final String SERIES_DURATION = "duration";
    public static final String SERIES_SRC_ASSET_FILE = "srcAssetFile";
    
    public long id;
    public String name;
    public int number;
    public int seasonNumber;
    /**
     * Held in seconds: formatDuration divides it by 60, and getDuration multiplies it by 1000.
     */
    public int duration;
    public String srcAssetFile;
    public long lastBookmarkPosition;
    public String mNetworkType;
    
    public Series(JSONObject jObj)
    {
        // A JSONException stops parsing at the failing key; it is logged and the object keeps what
        // was read so far.
        try {
            if (jObj.has(SERIES_ID))
                this.id = jObj.getLong(SERIES_ID);

            if (jObj.has(SERIES_NAME))
                this.name = jObj.getString(SERIES_NAME);

            if (jObj.has(NUMBER))
                this.number = jObj.getInt(NUMBER);
            
            if (jObj.has(SEASON_NUMBER))
                this.seasonNumber = jObj.getInt(SEASON_NUMBER);

            if (jObj.has(SERIES_DURATION))
                this.duration = jObj.getInt(SERIES_DURATION);
            
            if (jObj.has(SERIES_SRC_ASSET_FILE))
                this.srcAssetFile = jObj.getString(SERIES_SRC_ASSET_FILE);
            
            if (jObj.has("lastBookmarkPosition"))
                this.lastBookmarkPosition = jObj.getLong("lastBookmarkPosition");
            
            if (jObj.has("networkType"))
                this.mNetworkType = jObj.getString("networkType");

        } catch (JSONException e) {
            Log.e(Log.DATA_CACHE, e);
        }
    }
    
    /**
     * Finds the first element with the target's id, then returns the element after it. indexOf
     * uses equals, which compares id, so it finds that same first match. For ids [5, 7, 9], target
     * 7 gives index 1 and returns 9. Target 9 gives index 2, which becomes 3, fails the size
     * check, and returns null. A target not in the list also gives null.
     */
    public static Series findNextSeries(Series target, List<Series> serieses) {
    	for (Series series : serieses) {
    		if (series.id != target.id) continue;
    		
    		int targetPos = serieses.indexOf(series);
    		if (++targetPos < serieses.size())
    			return serieses.get(targetPos);
    		
    		break;
    	}
    	return null;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Two episodes are equal when their ids match, whatever their other fields hold.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Series that = (Series) obj;

        if (this.id != that.id) return false;

        return true;
    }
    
    /**
     * Same split as elsewhere: 3900 seconds is 65 minutes, which gives full format (1, 5); 600
     * seconds gives short format 10.
     */
    public String formatDuration() {
    	long minutes = duration / 60;
    	long hours = minutes / 60;
    	minutes = minutes % 60;

    	if (hours > 0) {
    		return TextHelper.getFmtString(R.string.full_time_format, hours, minutes);
    	}
    	return TextHelper.getFmtString(R.string.short_time_format, minutes);
    }

	@Override
	public long getDuration() {
		// Converts seconds to milliseconds; for example, 1500 becomes 1500000.
		return duration * 1000;
	}

	@Override
	public long getBookmarkPosition() {
		return lastBookmarkPosition;
	}
}
