/*
 * Builds a right-aligned row holding a quick-channel button and a hub button, and keeps the
 * quick-channel button showing the current channel number. Construction creates the actors first
 * and then installs default click handlers: the hub button opens the top-level screen, and the
 * quick-channel button opens the quick input screen. Callers attach the row with addInto, getView
 * or the two-argument inside. They then pair onShowView and onHideView to subscribe to and
 * unsubscribe from content-change messages. Every click handler first checks isVisible, so taps
 * are ignored on hidden buttons or when the parent's color.d is not 1.
 */
package tv.privara.frontstagesdk.widget;

import android.os.Message;
import android.view.Gravity;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.k.a.e;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MessageHandler;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;

public class ScreenButtonsBar implements MessageHandler {
    private static final int BUTTON_WIDTH = MiscHelper.getPixelDimen(R.dimen.hub_button_width);
    private static final int BUTTON_HEIGHT = MiscHelper.getPixelDimen(R.dimen.hub_button_height);
    private static final int OFFSET = MiscHelper.getPixelDimen(R.dimen.hub_button_offset);
    
    /**
     * Total bar height; addInto uses it to place the container at the top edge.
     */
    public static final int HEIGHT = BUTTON_HEIGHT + OFFSET;
    
    private static final b_2 COLOR = MiscHelper.colorFrom(R.color.active_color);

    private a_2 mHubButton;
    private a_2 mQuickChannelButton;
    private ImageActor mQuickChannelImageButton;
    private TextButton mQuickChannelTextButton;
    
    private LinearGroup mGroup;
    private final GLListener mGLListener;
    
    private ScreenButtonsBar(GLListener glListener) {
        mGLListener = glListener;
        // Must run first, because the listeners set below belong to actors created here.
        createView();

        mHubButton.setActorClickListener(new com.badlogic.gdx.k.a.b_2.b_3() {
            @Override
            public void onActorClicked(com.badlogic.gdx.k.a.b_2 actor) {
                if (isVisible(mHubButton)) {
                    mGLListener.startTopLevelScreen();
                }
            }
        });
        // Passing null installs the default quick input handler.
        setQuickChannelClickListener(null);
    }
    
    private void addHubButton() {
        mHubButton = new a_2(null);
        mHubButton.setLayoutWithGravity(true);
        // Uses -2 for both sizes, the same value the group uses, so the wrapper takes its size
        // from its child image.
        mHubButton.setDesiredSize(-2, -2);
        
        final ImageActor imageButton = new ImageActor(null);
        imageButton.setDesiredSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        imageButton.setMargin(OFFSET/2, OFFSET, 0, OFFSET);
        imageButton.setImageResource(R.drawable.hub);
        imageButton.color.d(COLOR);
        // Only the wrapper takes touches; the child image is excluded so that clicks reach the
        // wrapper's listener.
        imageButton.touchable = false;
        mHubButton.addActor(imageButton);
        mHubButton.setInterceptable(true);
        mHubButton.setChangeAlphaOnTouch(true);
        mHubButton.touchable = true;
        // Starts with visibility 2, the same value setHubButton uses when disabled.
        mHubButton.setVisibility(2);
        mGroup.addActor(mHubButton);
    }

    private void addQuickChannelButton() {
        mQuickChannelButton = new a_2(null);
        mQuickChannelButton.setLayoutWithGravity(true);
        mQuickChannelButton.setDesiredSize(-2, -2);

        mQuickChannelTextButton = new TextButton(null);
        mQuickChannelTextButton.setDesiredSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        mQuickChannelTextButton.setMargin(OFFSET/2, OFFSET/2, 0, OFFSET);
        mQuickChannelTextButton.setResourceFontSize(R.dimen.default_font_size_medium);
        mQuickChannelTextButton.setColor(COLOR);
        mQuickChannelTextButton.touchable = false;
        // The text child starts at 3 and is switched against the image by showChannelNumber.
        mQuickChannelTextButton.setVisibility(3);
        
        mQuickChannelImageButton = new ImageActor(null);
        mQuickChannelImageButton.setDesiredSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        mQuickChannelImageButton.setMargin(OFFSET/2, OFFSET/2, 0, OFFSET);
        mQuickChannelImageButton.setImageResource(R.drawable.quick_channel_btn);
        mQuickChannelImageButton.color.d(COLOR);
        mQuickChannelImageButton.touchable = false;
        
        mQuickChannelButton.addActor(mQuickChannelTextButton);
        mQuickChannelButton.addActor(mQuickChannelImageButton);
        mQuickChannelButton.setInterceptable(true);
        mQuickChannelButton.setChangeAlphaOnTouch(true);
        mQuickChannelButton.touchable = true;
        mQuickChannelButton.setVisibility(3);
        mGroup.addActor(mQuickChannelButton);
    }

    private void createGroup() {
        mGroup = new LinearGroup(null);
        mGroup.setDesiredSize(-2, -2);
        mGroup.setGravity(Gravity.RIGHT);
    }
    
    private void createView() {
        createGroup();
        // This order fixes the sequence within the right-gravity group: quick channel first, then
        // hub.
        addQuickChannelButton();
        addHubButton();
    }

    /**
     * Does not place the group; the caller must use addInto or getView.
     */
    public static ScreenButtonsBar inside(AbstractScreen screen) {
        return new ScreenButtonsBar(screen.getGlListener());
    }

    public static ScreenButtonsBar inside(GLListener glListener, a_2 parent) {
        ScreenButtonsBar buttonsBar = new ScreenButtonsBar(glListener);
        buttonsBar.placeInto(parent);
        return buttonsBar;
    }
    
    private boolean isVisible(com.badlogic.gdx.k.a.b_2 item) {
        // Requires the parent's color.d to be exactly 1f, so any other value rejects the click.
        return GdxHelper.isVisible(mGroup.parent) && mGroup.parent.color.d == 1f && GdxHelper.isVisible(item);
    }

    private void placeInto(a_2 parent) {
        // Adds TOP to the gravity set in createGroup, pinning the row to the parent's upper right.
        mGroup.setGravity(Gravity.RIGHT | Gravity.TOP);
        parent.addActor(mGroup);
    }

    private void showChannelNumber(boolean show) {
        // The image and text children always get opposite values, 3 and 1 or 1 and 3, so they swap
        // together.
        mQuickChannelImageButton.setVisibility(show ? 3 : 1);
        mQuickChannelTextButton.setVisibility(show ? 1 : 3);
    }

    private void update() {
        // A null channel falls back to the icon and leaves the text as it was last set.
        final ChannelModel channel = mGLListener.getCurrentContent().getChannel();
        if (channel != null) {
            showChannelNumber(true);
            mQuickChannelTextButton.setText(String.valueOf(channel.number));
        } else {
            showChannelNumber(false);
        }
    }

    public ScreenButtonsBar addInto(e group) {
        group.addActor(mGroup);
        // Moves the passed container, not the row; for example, a height of 720 and a HEIGHT of 80
        // put it at y 640.
        group.setPosition(0, mGLListener.getHeight() - HEIGHT);
        return this;
    }

    public e getView() {
        return mGroup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case GLListener.MESSAGE_CONTENT_CHANGED:
            // Other message codes are ignored.
            update();
            break;
        default:
            break;
        }
    }

    public void onHideView() {
        // Undoes the subscription made in onShowView, so the two calls are meant to be paired.
        MessageSubscriptionManager.getInstance().unsubscribe(this, GLListener.MESSAGE_CONTENT_CHANGED);
    }

    public void onShowView() {
        // Refreshes before subscribing so the bar is current even if no change message arrives
        // later.
        update();
        MessageSubscriptionManager.getInstance().subscribe(this, GLListener.MESSAGE_CONTENT_CHANGED);
    }

    public void setHubButton(boolean enabled, final com.badlogic.gdx.k.a.b_2.b_3 clickListener) {
        mHubButton.setVisibility(enabled ? 1 : 2);
        // A null listener keeps the previous handler, initially the top-level screen one;
        // setQuickChannelButton differs and falls back to its default instead.
        if (clickListener != null) {
            mHubButton.setActorClickListener(new com.badlogic.gdx.k.a.b_2.b_3() {
                @Override
                public void onActorClicked(com.badlogic.gdx.k.a.b_2 actor) {
                    if (isVisible(mHubButton)) {
                        clickListener.onActorClicked(mHubButton);
                    }
                }
            });
        }
    }
    
    public void setQuickChannelButton(boolean enabled, final com.badlogic.gdx.k.a.m.a_2 clickListener) {
        mQuickChannelButton.setVisibility(enabled ? 1 : 2);
        // Lays the row out again after the visibility change.
        mQuickChannelButton.requestLayout();
        setQuickChannelClickListener(clickListener);
    }
    
    public void setQuickChannelClickListener(final com.badlogic.gdx.k.a.m.a_2 customClickListener) {
        // Both branches wrap the action in the same isVisible check; a null listener selects the
        // built-in quick input screen instead of a custom click.
        com.badlogic.gdx.k.a.b_2.b_3 clickListener = customClickListener != null ? new com.badlogic.gdx.k.a.b_2.b_3() {
            @Override
            public void onActorClicked(com.badlogic.gdx.k.a.b_2 actor) {
                if (isVisible(mQuickChannelButton)) {
                    customClickListener.click(actor);
                }
            }
        } : new com.badlogic.gdx.k.a.b_2.b_3() {
            @Override
            public void onActorClicked(com.badlogic.gdx.k.a.b_2 actor) {
                if (isVisible(mQuickChannelButton)) {
                    mGLListener.startScreen(GLListener.getScreenFactory().createQuickInputScreenIntent(null));
                }
            }
        };
        mQuickChannelButton.setActorClickListener(clickListener);
    }
}
