/*
 * Reminder popup for a scheduled program: an optional poster loaded through Picasso, a bold
 * upper-cased title, an optional description, and controls that depend on TheApplication.isStb().
 * When isStb() is true, focusable action and close text buttons are driven by keyDown and keyUp;
 * otherwise a close icon and an icon tied to the poster are added instead. isRecNotification()
 * decides whether the action means recording or watching. The action is offered only for a watch
 * reminder, or for a record reminder whose channel exists with PVR enabled. onClicked re-reads the
 * channel and then records, switches channel or opens the subscription screen.
 */
package tv.privara.frontstagesdk.widget.notify.popups;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.squareup.picasso.RequestCreator;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.controller.notify.notifications.RemindNotification;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.RecordHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TextButton;
import tv.privara.frontstagesdk.widget.WebImage;

public class ReminderPopup extends AbstractNotificationPopup<RemindNotification> {

    private static final int TITLE_LINE_COUNT = 4;
    private static final int DESC_LINE_COUNT = 3;
    /**
     * Read once when the class loads, so every instance in a process gets the same layout branch.
     */
    private static final boolean IS_STB = TheApplication.isStb();
    private static final int POSTER_WIDTH = MiscHelper.getPixelDimen(R.dimen.frame_poster_width);
    private static final int POSTER_HEIGHT = MiscHelper.getPixelDimen(R.dimen.frame_poster_height);
    private static final int ICON_SIZE = MiscHelper.getPixelDimen(R.dimen.notification_button_icon_size);
    private WebImage mPoster;
    private ImageActor mPosterIcon;
    private ImageActor mDismissButton;
    private LinearGroup mMainGroup;
    private LinearGroup mTextGroup;
    private TextActor mTitle;
    private TextActor mDescription;
    private LinearGroup mButtonsGroup;
    private TextButton mActionBtn;
    private TextButton mDismissTextBtn;
    /**
     * Shared by the close icon and the close text button; hide() alone closes without running
     * onClicked.
     */
    private b_2.b_3 dismissClickListener = new b_2.b_3() {
        @Override
        public void onActorClicked(b_2 actor) {
            hide();
        }
    };

    public ReminderPopup(GLListener glListener, RemindNotification n) {
        super(glListener, n);

        String imageUrl = getNotification().getPosterUrl();
        // With no valid URL no poster exists, which also leaves out the poster icon and shrinks
        // the main group's first margin.
        if (MiscHelper.isValidImageUrl(imageUrl)) {
            mPoster = new WebImage(null);
            mPoster.touchable = false;
            mPoster.setDesiredSize(POSTER_WIDTH, POSTER_HEIGHT);
            mPoster.setMargin(
                    MiscHelper.getDefaultMargin(),
                    0,
                    MiscHelper.getDefaultMargin(), MiscHelper.getDefaultMargin());
            mPoster.setGravity(Gravity.TOP);
            addActor(mPoster);

            RequestCreator r = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(imageUrl));
            // The request is sized to the poster actor, POSTER_WIDTH by POSTER_HEIGHT, and scaled
            // to fit inside it.
            r.resize(POSTER_WIDTH, POSTER_HEIGHT);
            r.centerInside();
            r.into(mPoster);
        }

        // Computed once here; onClicked looks the channel up again, so what is offered and what a
        // click does can differ if the cache changes meanwhile.
        final boolean isRecNotification = isRecNotification();
        final boolean recAvailable = getChannelIfValidForRec() != null;

        if (!IS_STB) {
            // The poster icon appears when there is a poster and the action is usable: always for
            // a watch reminder, and for a record reminder only when recAvailable is true.
            if (mPoster != null && (!isRecNotification || recAvailable)) {
                mPosterIcon = new ImageActor(null);
                mPosterIcon.touchable = false;
                mPosterIcon.setDesiredSize(ICON_SIZE, ICON_SIZE);
                mPosterIcon.setScaleType(ImageActor.ScaleType.CENTER_INSIDE);
                mPosterIcon.setImageResource(isRecNotification ? R.drawable.poster_rec_icon : R.drawable.large_poster_play_icon);
                MiscHelper.setColorFrom(mPosterIcon.color, R.color.active_color);
                addActor(mPosterIcon);
            }

            mDismissButton = new ImageActor(null);
            mDismissButton.setDesiredSize(ICON_SIZE, ICON_SIZE);
            mDismissButton.setImageResource(R.drawable.common_close_button);
            mDismissButton.setGravity(Gravity.RIGHT | Gravity.TOP);
            mDismissButton.setMargin(0, MiscHelper.getDefaultMargin(), 0, MiscHelper.getDefaultMargin());
            mDismissButton.setChangeAlphaOnTouch(true);
            mDismissButton.setActorClickListener(dismissClickListener);
            addActor(mDismissButton);
        }

        mMainGroup = new LinearGroup(null);
        mMainGroup.setDesiredSize(-1, -2);
        mMainGroup.setGravity(Gravity.TOP);
        // First margin clears the poster: e.g. with a 16 margin and a 120 poster it is 120 + 16 +
        // 16 = 152, else just 16. Second margin is ICON_SIZE plus one margin, leaving room for the
        // close icon when it exists, else 0.
        mMainGroup.setMargin(mPoster != null ? POSTER_WIDTH + MiscHelper.getDefaultMargin() * 2 : MiscHelper.getDefaultMargin(),
                IS_STB ? 0 : ICON_SIZE + MiscHelper.getDefaultMargin(), 0, MiscHelper.getDefaultMargin());
        mMainGroup.setOrientation(1);
        mMainGroup.setDividerSize(MiscHelper.getDefaultMargin());
        addActor(mMainGroup);

        mTextGroup = new LinearGroup(null);
        mTextGroup.touchable = false;
        mTextGroup.setDesiredSize(-1, -2);
        mTextGroup.setOrientation(1);
        mTextGroup.setDividerSize(MiscHelper.getDefaultMargin());
        mMainGroup.addActor(mTextGroup);

        mTitle = new TextActor(null);
        mTitle.setDesiredSize(-1, -2);
        mTitle.setFontStyle(TextActor.FontStyle.BOLD);
        // Title holds the notification text upper-cased, from one up to TITLE_LINE_COUNT lines
        // with an ellipsis.
        mTitle.setText(TextHelper.upperCaseString(mNotification.getText(true)));
        mTitle.setResourceFontSize(R.dimen.notification_text_font_size);
        mTitle.setLineCount(1, TITLE_LINE_COUNT);
        mTitle.setEllipsis(true);
        mTextGroup.addActor(mTitle);

        if (MiscHelper.getBoolean(R.bool.show_program_description_in_notification)) {
            mDescription = new TextActor(null);
            mDescription.setDesiredSize(-1, -2);
            mDescription.setLineCount(1, DESC_LINE_COUNT);
            mDescription.setText(getNotification().getDescription());
            mDescription.setResourceFontSize(R.dimen.notification_text_font_size);
            mDescription.setEllipsis(true);
            mTextGroup.addActor(mDescription);
        }

        if (IS_STB) {
            mButtonsGroup = new LinearGroup(null);
            mButtonsGroup.setDesiredSize(-2, -2);
            mButtonsGroup.setDividerSize(MiscHelper.getDefaultMargin() * 2);
            mMainGroup.addActor(mButtonsGroup);

            // The action button is left out for a record reminder whose channel cannot record,
            // leaving mActionBtn null.
            if (!isRecNotification || recAvailable) {
                mActionBtn = new TextButton(null);
                mActionBtn.setDesiredSize(-2, -2);
                mActionBtn.setDrawBorder(false);
                mActionBtn.setText(TextHelper.getString(isRecNotification ?
                        R.string.notify_program_starts_rec : R.string.notify_program_starts_watch));
                mActionBtn.setFocus(true);
                mActionBtn.setResourceFontSize(R.dimen.notification_text_font_size);
                mActionBtn.setActorClickListener(new b_2.b_3() {
                    @Override
                    public void onActorClicked(b_2 actor) {
                        ReminderPopup.this.click();
                    }
                });
                mButtonsGroup.addActor(mActionBtn);
            }

            mDismissTextBtn = new TextButton(null);
            mDismissTextBtn.setDesiredSize(-2, -2);
            mDismissTextBtn.setDrawBorder(false);
            mDismissTextBtn.setText(TextHelper.getString(R.string.notify_program_starts_close));
            // Exactly one button starts focused: the action button if present, else the close
            // button; keyDown and keyUp rely on this.
            mDismissTextBtn.setFocus(mActionBtn == null? true : false);
            mDismissTextBtn.setResourceFontSize(R.dimen.notification_text_font_size);
            mDismissTextBtn.setActorClickListener(dismissClickListener);
            mButtonsGroup.addActor(mDismissTextBtn);
        }
    }

    /**
     * Looks the channel up in ChannelsCache by the notification's cid and logs when it is missing;
     * callers must handle the null result.
     */
    private ChannelModel getChannel() {
        long cid = getNotification().getCid();
        ChannelModel channel = ChannelsCache.getInstance().getChannel(cid);
        Log.eIf(Log.UI, channel == null, "Channel not found for cid: ", Long.valueOf(cid));

        return channel;
    }

    /**
     * Returns null both for a missing channel and for one with PVR disabled, logging a warning in
     * the latter case.
     */
    private ChannelModel getChannelIfValidForRec() {
        ChannelModel channel = getChannel();
        if (channel != null) {
            Log.wIf(Log.UI, !channel.isPvrEnabled(), "Channel PVR is disabled, cid:", Long.valueOf(channel.id));
            if (channel.isPvrEnabled()) {
                return channel;
            }
        }

        return null;
    }

    /**
     * A reminder counts as a record reminder when isStartDuringFiveMin() is false on the
     * notification.
     */
    private boolean isRecNotification() {
        return !getNotification().isStartDuringFiveMin();
    }

    @Override
    public boolean keyDown(int keyCode, int repeatCount) {
        // Only when isStb() is true and an action button exists: one key group swaps focus between
        // the two buttons, so action focused and close unfocused becomes the reverse, and the key
        // is consumed. With only the close button nothing toggles.
        if (IS_STB && !mIsAnimating) {
            if (mActionBtn != null) {
                boolean isActionBtnFocused = mActionBtn.isFocused();
                if (p.c(keyCode)) {
                    mActionBtn.setFocus(!isActionBtnFocused);
                    mDismissTextBtn.setFocus(isActionBtnFocused);
                    return true;
                }
            }
        }

        return super.keyDown(keyCode, repeatCount);
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (IS_STB && !mIsAnimating) {
            if (p.B(keyCode)) {
                // Clicks whichever button is focused, defaulting to the close button. Returning
                // true skips the base keyUp for that key, so the action runs once, through the
                // button's listener and click().
                TextButton button = mActionBtn != null && mActionBtn.isFocused() ? mActionBtn : mDismissTextBtn;
                button.click();
                return true;
            }
        }

        return super.keyUp(keyCode);
    }

    @Override
    protected void onClicked(GLListener glListener) {
        super.onClicked(glListener);

        // The channel is looked up at click time. Not subscribed: the subscription screen opens,
        // even for a record reminder. Subscribed: a record reminder records the program by pid
        // only when PVR is enabled and otherwise does nothing, while a watch reminder switches to
        // the channel. A missing channel does nothing.
        ChannelModel channel = getChannel();
        if (channel != null) {
            if (channel.isSubscribed()) {
                if (isRecNotification()) {
                    if (channel.isPvrEnabled()) {
                        RecordHelper.justRecord(mGLListener, getNotification().getPid(), null);
                    }
                } else {
                    glListener.switchToRemindedChannel(channel);
                }
            } else {
                mGLListener.startScreen(GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(channel));
            }
        }
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);

        // After the base layout has placed all children, mPoster is handed to the layouter of
        // mPosterIcon; this only runs when both exist, which never happens when isStb() is true.
        if (!IS_STB && mPoster != null && mPosterIcon != null) {
            b_2.getLayouter(mPosterIcon).c(mPoster);
        }
    }
}
