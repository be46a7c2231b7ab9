/*
 * Subscription notification for channel services: the service id from the body is resolved through
 * the channel services cache, and the four texts come from the general subscribed and unsubscribed
 * string resources.
 */
package tv.privara.frontstagesdk.controller.notify.notifications;

import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ChannelServicesCache;
import tv.privara.frontstagesdk.controller.notify.NotificationType;
import tv.privara.frontstagesdk.model.ServiceModel;

public final class ChannelSubscriptionNotification extends AbstractSubscriptionNotification {
    public ChannelSubscriptionNotification(JSONObject body) {
        super(NotificationType.ChannelSubscription, body);
    }
    
    @Override
    protected ServiceModel getService(long serviceId) {
        // If this gives null, the base class falls back to the short subscribe or unsubscribe
        // text.
        return ChannelServicesCache.getInstance().getChannelService(serviceId);
    }

    @Override
    protected int getSubscribeShortText() {
        return R.string.notify_subscribed_short_text;
    }

    @Override
    protected int getSubscribeText() {
        return R.string.notify_subscribed_text;
    }

    @Override
    protected int getUnsubscribeShortText() {
        return R.string.notify_unsubscribed_short_text;
    }

    @Override
    protected int getUnsubscribeText() {
        return R.string.notify_unsubscribed_text;
    }
}
