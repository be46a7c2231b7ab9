/*
 * Builds the title and body text of a subscription-change notification from its JSON body. The
 * service id and the action flag are read once when the object is built, and subclasses supply the
 * service lookup and four string resource ids. getText looks the service up and picks a short or
 * full, subscribe or unsubscribe string. Any failure is logged and gives an empty string.
 */
package tv.privara.frontstagesdk.controller.notify.notifications;

import java.util.Locale;

import org.json.JSONObject;

import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.controller.notify.GroupType;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.NotificationType;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public abstract class AbstractSubscriptionNotification extends Notification {
    private static final String ADDED_ACTION = "ADDED";
    private static final String ID_KEY = "id";
    private static final String ACTION_KEY = "action";

    /**
     * The locale is captured once at construction, so the texts keep that language even if the
     * stored locale changes later.
     */
    private final Locale mLocale = LanguageManager.getInstance().getStoredLocale();
    
    /**
     * A body without an id gives -1, which is still passed to getService.
     */
    private final long mServiceId = MiscHelper.getLongFromJson(
            getBody(),
            ID_KEY,
            -1);
    
    /**
     * The match ignores case, so "added" also counts; a missing or different action selects the
     * unsubscribe texts.
     */
    private final boolean mAddedAction = TextHelper.equalsIc(
            MiscHelper.getStringFromJson(getBody(), ACTION_KEY, ""), ADDED_ACTION);

    public AbstractSubscriptionNotification(NotificationType type, JSONObject body) {
        super(type, GroupType.Other, body);
    }
    
    protected abstract ServiceModel getService(long serviceId);

    @Override
    public String getText(boolean showFullText) {
        try {
            ServiceModel service = getService(mServiceId);
            // Falls back to the short text when the caller asks for it or the lookup finds no
            // service, since the full text needs the service name and price.
            if (!showFullText || service == null) {
                return mAddedAction 
                        ? TextHelper.getString(getSubscribeShortText(), mLocale)
                        : TextHelper.getString(getUnsubscribeShortText(), mLocale);
            }

            String serviceName = service.name;
            Double servicePrice = service.getDefaultSubscriptionPrice();
            return mAddedAction 
                ? TextHelper.getFmtString(mLocale, getSubscribeText(), serviceName, servicePrice, TextHelper.getCurrency())
                : TextHelper.getFmtString(mLocale, getUnsubscribeText(), serviceName);
        } catch (Exception e) {
            Log.e(Log.DATA_CACHE, e);
            return "";
        }
    }
    
    protected abstract int getSubscribeShortText();
    protected abstract int getSubscribeText();
    protected abstract int getUnsubscribeShortText();
    protected abstract int getUnsubscribeText();

    @Override
    public String getTitle() {
        try {
            return TextHelper.getString(
                    R.string.notify_subscription_title,
                    mLocale);
        } catch (Exception e) {
            Log.e(Log.DATA_CACHE, e);
            return "";
        }
    }
}
