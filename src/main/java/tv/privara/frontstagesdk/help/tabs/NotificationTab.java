/*
 * Lists two fixed entries, notification timeout and notification types, and each opens its own
 * settings screen through the GLListener. The timeout entry's title shows the visibility timeout
 * read from SharedPrefs, which is reread each time the tab is shown.
 */
package tv.privara.frontstagesdk.help.tabs;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.help.NotificationTimeoutSettings;
import tv.privara.frontstagesdk.help.NotificationTypeSettings;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;

public class NotificationTab extends AbstractSelectTab<Integer> {
    /**
     * These are item values in the list, not positions; getTitle and the selection handler compare
     * against them.
     */
    private static final int NOTIFICATION_TIMEOUT = 0;
    private static final int NOTIFICATION_TYPE = 1;

    private long mTimeout = NotificationTimeoutSettings.DEFAULT_NOTIFICATION_VISIBILITY_TIMEOUT;
    private GLListener mGLListener;

    public NotificationTab(GLListener glListener) {
        setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
        setShowCheck(false);
        mGLListener = glListener;
    }

    @Override
    protected boolean onChoiceSelectedInternal(SingleChoiceList parent, int index, Integer item) {
        if (item == NOTIFICATION_TIMEOUT) {
            mGLListener.startScreen(NotificationTimeoutSettings.createIntent());
        } else {
            mGLListener.startScreen(NotificationTypeSettings.createIntent());
        }
        return false;
    }

    @Override
    public void onTabShown() {
        updateTimeout();

        super.onTabShown();
    }

    public void updateTimeout() {
        // Reread on each show, so a timeout changed on the settings screen is used for the title
        // when the user returns.
        mTimeout = SharedPrefs.getNotificationVisibilityTimeout();

        List<Integer> choices = Arrays.asList(NOTIFICATION_TIMEOUT, NOTIFICATION_TYPE);
        setItems(choices, null, false);
    }

    @Override
    public String getTitle(Integer item, int position) {
        if (item == NOTIFICATION_TIMEOUT) {
            // A value of a minute or more is shown in whole minutes and a smaller one in whole
            // seconds; integer division truncates, so 90000 ms gives 1 min and 5000 ms gives 5
            // sec.
            boolean minutes = mTimeout >= 60 * 1000;
            long timeout = mTimeout / (minutes ? 60 * 1000 : 1000);

            int unitsResId = minutes ? R.string.timeout_min_text : R.string.timeout_sec_text;
            String units = TextHelper.getString(unitsResId);

            return TextHelper.getFmtString(R.string.timeout_settings_title, new Object[]{timeout, units});
        } else {
            return TextHelper.getString(R.string.notification_types_settings_title);
        }
    }
}
