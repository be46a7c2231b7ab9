/*
 * Popup for news notifications that looks like the default popup and, when clicked, opens the news
 * screen for the notification's sender.
 */
package tv.privara.frontstagesdk.widget.notify.popups;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.controller.notify.notifications.NewsNotification;

/**
 * News notification popup
 */
public class NewsPopup extends DefaultNotificationPopup<NewsNotification> {
    public NewsPopup(GLListener glListener, NewsNotification notification) {
        super(glListener, notification);
    }

    @Override
    protected void onClicked(GLListener glListener) {
        super.onClicked(glListener);

        // Runs before the hide() that click() calls after onClicked.
        glListener.showNewsScreen(getNotification().getSender());
    }
}
