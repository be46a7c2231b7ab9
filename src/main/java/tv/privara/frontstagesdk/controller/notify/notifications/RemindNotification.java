/*
 * Program reminder built from a JSON body holding program and channel names, description, poster,
 * start time and ids. Strings are read once into fields, and the constructor compares the start
 * time with the clock. That result picks the body text format: time only when the program starts
 * soon, date and time otherwise. The title comes from a fixed string resource, and the
 * notification counts as expired once the start time has passed.
 */
package tv.privara.frontstagesdk.controller.notify.notifications;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.controller.notify.GroupType;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.NotificationType;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;

public final class RemindNotification extends Notification {
    private static final String PROGRAM_NAME_KEY = "programName";
    private static final String CHANNEL_NAME_KEY = "channelName";
    private static final String DESCRIPTION_KEY = "description";
    private static final String POSTER_KEY = "poster";
    private static final String START_TIME_KEY = "startTime";
    private static final String PID_KEY = "pid";
    private static final String CID_KEY = "cid";
    
    /**
     * 600,000 ms; a start 5 minutes away leaves 300,000 ms, which is within the threshold.
     */
    private static final long TEN_MIN_IN_MILLIS = 10 * 60 * 1000;
    
    private String mProgramName = MiscHelper.getStringFromJson(
            getBody(),
            PROGRAM_NAME_KEY,
            "");
    
    private String mChannelName = MiscHelper.getStringFromJson(
            getBody(),
            CHANNEL_NAME_KEY,
            "");
    
    private String mDescription = MiscHelper.getStringFromJson(
            getBody(),
            DESCRIPTION_KEY,
            "");
    
    private String mPosterUrl = MiscHelper.getStringFromJson(
            getBody(),
            POSTER_KEY,
            "");
    
    /**
     * A missing start time gives 0, which lies in the past, so such a reminder is marked as
     * starting soon and is already expired.
     */
    private long mProgramStartTime = MiscHelper.getLongFromJson(
            getBody(),
            START_TIME_KEY,
            0);
    
    /**
     * Set only in the constructor and never updated, so it reflects the clock at creation time,
     * not at display time.
     */
    private boolean mStartsVerySoon = false;

    public RemindNotification(JSONObject body) {
        super(NotificationType.Remind, GroupType.Reminders, body);
        
        // Runs after the field initializers, so mProgramStartTime is already parsed. The
        // difference is negative for a start that has already passed, which also counts as soon.
        mStartsVerySoon = (mProgramStartTime - System.currentTimeMillis()) <= TEN_MIN_IN_MILLIS;
    }
    
    private String getMinsRemindedText() {
        try {
            Locale locale = LanguageManager.getInstance().getStoredLocale();
            Date programStartTime = new Date(mProgramStartTime);
            String channelName = getChannelName();
            // The soon branch passes program, HH:mm time and channel. The other branch adds a
            // day-month date before the time, so each string resource must expect its own argument
            // order.
            return mStartsVerySoon 
                    ? TextHelper.getFmtString(locale, R.string.notify_program_starts_text_time, 
                            getProgramName(),
                            TimeHelper.getDateFormatter_HHmm().format(programStartTime),
                            channelName)
                    : TextHelper.getFmtString(locale, R.string.notify_program_starts_text_date_time, 
                            getProgramName(),
                            TimeHelper.getDateFormatter_ddMMM().format(programStartTime),
                            TimeHelper.getDateFormatter_HHmm().format(programStartTime),
                            channelName);
        } catch (Exception e) {
            // Any formatting or resource failure is logged and yields an empty text.
            Log.e(Log.DATA_CACHE, e);
            return "";
        }
    }
    
    public String getChannelName() {
        return mChannelName;
    }
    
    public long getCid() {
        // Read from the body on every call rather than stored; -1 when the "cid" field is absent.
        return MiscHelper.getLongFromJson(
                getBody(),
                CID_KEY,
                -1);
    }
    
    public String getDescription() {
        return mDescription;
    }
    
    public long getPid() {
        return MiscHelper.getLongFromJson(
                getBody(),
                PID_KEY,
                -1);
    }
    
    public String getPosterUrl() {
        return mPosterUrl;
    }
    
    public String getProgramName() {
        return mProgramName;
    }
    
    @Override
    public String getText(boolean showFullText) {
        return getMinsRemindedText();
    }
    
    @Override
    public String getTitle() {
        try {
            return TextHelper.getString(
                    R.string.program_remainder,
                    LanguageManager.getInstance().getStoredLocale());
        } catch (Exception e) {
            Log.e(Log.DATA_CACHE, e);
            return "";
        }
    }
    
    @Override
    public boolean isExpired() {
        // Compared with the current clock on each call, unlike the start-soon flag. Exactly at the
        // start time it is not yet expired.
        return (mProgramStartTime - System.currentTimeMillis()) < 0;
    }
    
    /**
     * Returns the flag set at construction with the ten-minute threshold.
     */
    public boolean isStartDuringFiveMin() {
        return mStartsVerySoon;
    }
    
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder(Log.printRef(this));
        strBuilder.append('(')
                .append(CID_KEY).append(':').append(getCid())
                .append('|').append(PID_KEY).append(':').append(getPid())
                .append('|').append("program").append(':').append(getProgramName())
                .append('|').append("channel").append(':').append(mChannelName)
                .append(')');
        
        return strBuilder.toString();
    }
}
