/*
 * Notification whose title, text and sender are copied from the "header", "message" and "sender"
 * fields of its JSON body, each defaulting to an empty string when absent.
 */
package tv.privara.frontstagesdk.controller.notify.notifications;

import org.json.JSONObject;

import tv.privara.frontstagesdk.controller.notify.GroupType;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.NotificationType;
import tv.privara.frontstagesdk.util.MiscHelper;

public final class NewsNotification extends Notification {
    private static final String TEXT_KEY = "message";
    private static final String TITLE_KEY = "header";
    private static final String SENDER_KEY = "sender";
    
    /**
     * Field initializers run after the superclass constructor, so getBody is called only once that
     * constructor has finished.
     */
    private String mTitle = MiscHelper.getStringFromJson(
            getBody(),
            TITLE_KEY,
            "");
    
    private String mText = MiscHelper.getStringFromJson(
            getBody(),
            TEXT_KEY,
            "");
    
    private String mSender = MiscHelper.getStringFromJson(
            getBody(),
            SENDER_KEY,
            "");

    public NewsNotification(JSONObject body) {
        super(NotificationType.News, GroupType.News, body);
    }
    
    public String getMessage() {
        return mText;
    }
    
    public String getSender() {
        return mSender;
    }
    
    @Override
    public String getText(boolean showFullText) {
        return mText;
    }
    
    @Override
    public String getTitle() {
        return mTitle;
    }
}
