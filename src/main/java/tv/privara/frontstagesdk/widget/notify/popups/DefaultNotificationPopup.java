/*
 * Plain notification popup: a fixed icon beside up to LINE_COUNT lines of the notification's text,
 * used for any type without its own popup and as the base of NewsPopup.
 */
package tv.privara.frontstagesdk.widget.notify.popups;

import android.view.Gravity;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.TextActor;

public class DefaultNotificationPopup<T extends Notification> extends AbstractNotificationPopup<T> {

    private final static int LINE_COUNT = 3;
    private final static int ICON_SIZE = MiscHelper.getTouchMinSize();
    private ImageActor mIcon;

    public DefaultNotificationPopup(GLListener glListener, T notification) {
        super(glListener, notification);

        mIcon = new ImageActor(null);
        mIcon.setDesiredSize(ICON_SIZE, ICON_SIZE);
        mIcon.setScaleType(ImageActor.ScaleType.FIT_CENTER);
        mIcon.setGravity(Gravity.CENTER_VERTICAL);
        mIcon.setMargin(MiscHelper.getDefaultMargin(), 0, 0, 0);
        mIcon.setImageResource(R.drawable.notification_bar_icon);
        addActor(mIcon);

        TextActor text = new TextActor(null);
        // The text ignores touches, so touches on it are not taken by the text actor.
        text.touchable = false;
        text.setDesiredSize(-1, -2);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // First margin is the icon's margin plus ICON_SIZE plus one more margin, e.g. 16 + 48 + 16
        // = 80 with a 16 margin and a 48 icon, so the text clears the icon.
        text.setMargin(ICON_SIZE + MiscHelper.getDefaultMargin() * 2, 0, 0, 0);
        text.setLineCount(1, LINE_COUNT);
        text.setEllipsis(true);
        text.setText(mNotification.getText(true));
        text.setResourceFontSize(R.dimen.notification_text_font_size);
        addActor(text);
    }
}
