/*
 * Subscription notification for VOD services: the id from the body is looked up in VodServices,
 * and the texts use the VOD-specific subscribed and unsubscribed string resources.
 */
package tv.privara.frontstagesdk.controller.notify.notifications;

import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.controller.notify.NotificationType;
import tv.privara.frontstagesdk.model.ServiceModel;

public final class VodSubscriptionNotification extends AbstractSubscriptionNotification {
    public VodSubscriptionNotification(JSONObject body) {
        super(NotificationType.VodSubscription, body);
    }
    
    @Override
    protected ServiceModel getService(long serviceId) {
        // A null result makes the base class show only the short subscribe or unsubscribe text.
        return VodServices.getInstance().getServiceById(serviceId);
    }

    @Override
    protected int getSubscribeShortText() {
        return R.string.notify_vod_subscribed_short_text;
    }

    @Override
    protected int getSubscribeText() {
        return R.string.notify_vod_subscribed_text;
    }

    @Override
    protected int getUnsubscribeShortText() {
        return R.string.notify_vod_unsubscribed_short_text;
    }

    @Override
    protected int getUnsubscribeText() {
        return R.string.notify_vod_unsubscribed_text;
    }
}
