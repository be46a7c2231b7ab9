/*
 * Builds a recording or time-shifted viewing order from a JSON object, sorts it by service key,
 * and formats its duration and times as localized text for display. The constructor reads each key
 * only when it is present, so missing keys leave Java defaults: 0, null, or "" for description.
 * formatStart and getDescription read the system clock on every call, so the same object gives
 * different text as time passes. For finished items, getDescription reuses formatDuration and the
 * same midnight test as formatStart.
 */
package tv.privara.frontstagesdk.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;

public class PvrOrderModel extends MediaItemModel
{
    public long programId; 
    public long channelId;
    public int prLevel;
    public long startTime;
    public long endTime;
    public long duration;
    public long expiryTime;
    public int isPaid;
    public String srcAssetFile;
    public long memberId;
    public String serviceBkey; // PVR, TSTV, SO, LXDTV
    public long orderId;
    public long price;
    public long genreId;
    public long lastBookmarkPosition;
    /**
     * Stays empty rather than null when programDescription is absent; getDescription does not
     * return it and builds a time phrase instead.
     */
    public String description = "";

    public PvrOrderModel(JSONObject jObj)
    {
        // A single try covers every key, so a JSONException on one value (for example a
        // non-numeric price) skips all the keys after it, which keep their defaults. The exception
        // is only printed, so the constructor still returns a partly filled object.
        try {
            if (jObj.has("programId"))
                programId = jObj.getLong("programId");

            if (jObj.has("channelId"))
                channelId = jObj.getLong("channelId");

            if (jObj.has("name"))
                this.name = jObj.getString("name");

            if (jObj.has("prLevel"))
                this.prLevel = jObj.getInt("prLevel");

            if (jObj.has("startTime"))
                this.startTime = jObj.getLong("startTime");

            if (jObj.has("endTime"))
                this.endTime = jObj.getLong("endTime");

            if (jObj.has("duration"))
                this.duration = jObj.getLong("duration");

            if (jObj.has("expiryTime"))
                this.expiryTime = jObj.getLong("expiryTime");

            if (jObj.has("isPaid"))
                this.isPaid = jObj.getInt("isPaid");

            if (jObj.has("srcAssetFile"))
                this.srcAssetFile = jObj.getString("srcAssetFile");

            if (jObj.has("srcImgFile"))
                this.srcImgFile = jObj.getString("srcImgFile");

            if (jObj.has("memberId"))
                this.memberId = jObj.getLong("memberId");

            if (jObj.has("serviceBkey"))
                this.serviceBkey = jObj.getString("serviceBkey");

            if (jObj.has("orderId"))
                this.orderId = jObj.getLong("orderId");

            if (jObj.has("price"))
                this.price = jObj.getLong("price");

            if (jObj.has("genreId"))
                this.genreId = jObj.getLong("genreId");

            if (jObj.has("lastBookmarkPosition"))
                this.lastBookmarkPosition = jObj.getLong("lastBookmarkPosition");

            if (jObj.has("programDescription"))
                this.description = jObj.getString("programDescription");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isFree() {
    	// A zero or negative price counts as free.
    	return (price <= 0);
    }
    
    /**
     * TextUtils.equals treats a null serviceBkey as unequal, so each of these checks returns false
     * when the key was absent from the JSON.
     */
    public boolean isStratOver() {
        return TextUtils.equals(serviceBkey, "SO");
    }

    public boolean isLXDTV() {
        return TextUtils.equals(serviceBkey, "LXDTV");
    }

    public boolean isTSTV() {
        return TextUtils.equals(serviceBkey, "TSTV");
    }
    
    public boolean isPVR() {
    	return TextUtils.equals(serviceBkey, "PVR");
    }

    /**
     * Treats duration as seconds. For example, 5400 gives 90 minutes, which is 1 hour and 30
     * minutes, so the full format receives (1, 30); 1500 gives 25 minutes with 0 hours, so the
     * short format receives only 25.
     */
    public String formatDuration() {
        long minutes = duration / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;

        if (hours > 0) {
        	return String.format(TextHelper.getString(R.string.full_time_format), hours, minutes);
        }
        return String.format(TextHelper.getString(R.string.short_time_format), minutes);
    }

    public String formatStart() {
        // Moves the current time back to today's local midnight, down to the second, so that any
        // start later today counts as "after today".
        Date today = new Date(System.currentTimeMillis());
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        Date startDate = new Date(startTime);
        String timeStr;
        
        // A start after midnight today shows its HH:mm clock time; an earlier start shows day of
        // month and month, where getMonth is zero-based and is passed to monthInParent as is.
        if (startDate.after(today)) {
        	timeStr = TextHelper.getFmtString(R.string.pvr_view_was_time, TimeHelper.getDateFormatter_HHmm().format(startDate));
        } else {
            timeStr = TextHelper.getFmtString(R.string.pvr_view_was_date, startDate.getDate(), TextHelper.monthInParent(startDate.getMonth()));
        }
        
        return timeStr;
    }

    /**
     * Picks one of three phrases by comparing now with startTime and endTime. In every branch the
     * time shown comes from endTime, not startTime.
     */
    public String getDescription() {
        String descr = "";
        long now = System.currentTimeMillis();

        Date today = new Date(now);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        Date date = new Date(endTime);
        if (now < startTime) {
        	// Matches the calendar day of endTime against today's year, month and day, so a future
        	// item ending today shows a clock time and any other day shows a date.
        	if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate()) {
        		descr = TextHelper.getFmtString(R.string.pvr_view_will_time, TimeHelper.getDateFormatter_HHmm().format(date));
            } else {
                descr = TextHelper.getFmtString(R.string.pvr_view_will_date, date.getDate(), TextHelper.monthInParent(date.getMonth()));
            }
        } else if (now >= startTime && now <= endTime) {
        	// Both bounds are inclusive, so the exact start and end milliseconds count as "now".
        	descr = TextHelper.getFmtString(R.string.pvr_view_now, TimeHelper.getDateFormatter_HHmm().format(date));
        } else {
            // A finished item shows its formatted duration, a period, then when it ended, using
            // the same midnight test as formatStart.
            String timeStr;
            
            if (date.after(today)) {
                timeStr = TextHelper.getFmtString(R.string.pvr_view_was_time, TimeHelper.getDateFormatter_HHmm().format(date));
            } else {
                timeStr = TextHelper.getFmtString(R.string.pvr_view_was_date, date.getDate(), TextHelper.monthInParent(date.getMonth()));
            }
            descr = formatDuration() + ". " + timeStr;
        }

        return descr;
    }
    
    /**
     * Logs the main ids, times and price at verbose level under the tag NetworkModule.
     */
    public void print() {
        Log.v("NetworkModule", "---------------PvrOrderModel--------------");
        Log.v("NetworkModule", "id = " + orderId + ", name = " + this.getName());
        Log.v("NetworkModule", "pid = " + programId + ", cid = " + channelId);
        Log.v("NetworkModule", "srcAssetFile = " + srcAssetFile);
        Log.v("NetworkModule", "Time: " + startTime + " - " + endTime);
        Log.v("NetworkModule", "duration = " + duration);
        Log.v("NetworkModule", "price = " + price + ", isPaid = " + isPaid);
        Log.v("NetworkModule", "--------------------End-------------------");
    }
}
