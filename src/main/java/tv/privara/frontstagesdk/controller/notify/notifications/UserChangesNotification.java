/*
 * Notification with fixed content: both title and text are string resources for a user status
 * change, localized with the stored locale on each call. The JSON body is not read here.
 */
package tv.privara.frontstagesdk.controller.notify.notifications;

import org.json.JSONObject;

import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.controller.notify.GroupType;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.NotificationType;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;

public final class UserChangesNotification extends Notification {
    public UserChangesNotification(JSONObject body) {
        super(NotificationType.UserChanges, GroupType.Other, body);
    }

    @Override
    public String getText(boolean showFullText) {
        try {
            return TextHelper.getString(
                    R.string.notify_user_status_changed_text,
                    LanguageManager.getInstance().getStoredLocale());
        } catch (Exception e) {
            Log.e(Log.DATA_CACHE, e);
            return "";
        }
    }
    
    @Override
    public String getTitle() {
        try {
            return TextHelper.getString(
                    R.string.notify_user_status_changed_title,
                    LanguageManager.getInstance().getStoredLocale());
        } catch (Exception e) {
            Log.e(Log.DATA_CACHE, e);
            return "";
        }
    }
}
