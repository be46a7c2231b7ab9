/*
 * Extends the main login screen with two borderless text buttons whose clicks go to listeners
 * stored in the screen configurator. onCreate builds and adds both buttons. onShowView registers
 * this screen with the popup messages controller and onHideView unregisters it, so visibility
 * callbacks arrive only while the screen is shown. Each callback passes the inverse of its flag to
 * animateButtons, which toggles touchability and starts one of two actions on both buttons. keyUp
 * lets the parent handle a key first, then maps the two D-pad codes to the buttons' own click
 * listeners unless a login response is pending.
 */
package tv.privara.frontstagesdk.authorization.screens;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.authorization.BaseLoginClickListener;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextButton;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * Login screen with "forgot password" and "registration" buttons.<br/>
 * The buttons are faded out and made untouchable while popup messages are visible.
 */
public class AdvancedLoginScreen extends MainLoginScreen implements PopupMessagesController.VisibilityListener {
    /**
     * Duration passed to every action that animateButtons starts on either button.
     */
    private static final float BUTTONS_ANIMATION_DURATION = 0.25f;

    /**
     * Resolved once at class load from dimension resources and used for the margins of both
     * buttons.
     */
    private static final int DEFAULT_BUTTON_MARGIN = MiscHelper.getPixelDimen(R.dimen.advanced_screen_button_margin);
    private static final int DEFAULT_BUTTON_FONT_SIZE = MiscHelper.getPixelDimen(R.dimen.advanced_screen_button_font_size);

    private TextButton mForgotBtn;
    private TextButton mRegistrationBtn;

    public AdvancedLoginScreen(GLListener glListener) {
        super(glListener);
    }

    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        return (ScreenConfigurator)super.getScreenConfiguration();
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (super.keyUp(keyCode)) {
            return true; // a key handled by the parent screen is reported as consumed
        }

        // While an authentication request is pending, the D-pad shortcuts are ignored and the key
        // is reported as unhandled.
        if (isWaitForResponse()) {
            return false;
        }

        // Both stay null for any key other than the two D-pad codes, so the method falls through
        // and returns false.
        b_2.b_3 listener = null;
        b_2 actor = null;

        switch (keyCode) {
            case 22: // DPAD right
                listener = mRegistrationBtn.getActorClickListener();
                actor = mRegistrationBtn;
                break;
            case 21: // DPAD left
                listener = mForgotBtn.getActorClickListener();
                actor = mForgotBtn;
                break;
        }

        if (listener != null) {
            // Reuses the button's own listener, so a key press and a click run the same configured
            // action; this relies on onCreate having created the buttons.
            listener.onActorClicked(actor);
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        mForgotBtn = new TextButton(null);
        mForgotBtn.setDesiredSize(-2, -2); // wrap content
        mForgotBtn.setText(TextHelper.getString(R.string.login_screen_forgot_password));
        mForgotBtn.setFontSize(DEFAULT_BUTTON_FONT_SIZE);
        mForgotBtn.setMargin(DEFAULT_BUTTON_MARGIN, 0, DEFAULT_BUTTON_MARGIN, 0);
        mForgotBtn.setDrawBorder(false);
        // The listener is read from the configurator at click time, so a listener set after
        // onCreate still takes effect; a null listener makes the click a no-op.
        mForgotBtn.setActorClickListener(new b_2.b_3() {
            @Override
            public void onActorClicked(b_2 actor) {
                BaseLoginClickListener listener = getScreenConfiguration().getForgotPasswordClickListener();
                if (listener != null) {
                    listener.onClick(getGlListener());
                }
            }
        });
        addActor(mForgotBtn);

        mRegistrationBtn = new TextButton(null);
        mRegistrationBtn.setDesiredSize(-2, -2); // wrap content
        mRegistrationBtn.setText(TextHelper.getString(R.string.login_screen_registration));
        mRegistrationBtn.setFontSize(DEFAULT_BUTTON_FONT_SIZE);
        mRegistrationBtn.setMargin(0, DEFAULT_BUTTON_MARGIN, DEFAULT_BUTTON_MARGIN, 0);
        // Only the registration button gets an explicit gravity, which pins it to the right-bottom
        // corner.
        mRegistrationBtn.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        mRegistrationBtn.setDrawBorder(false);
        mRegistrationBtn.setActorClickListener(new b_2.b_3() {
            @Override
            public void onActorClicked(b_2 actor) {
                BaseLoginClickListener listener = getScreenConfiguration().getRegistrationClickListener();
                if (listener != null) {
                    listener.onClick(getGlListener());
                }
            }
        });
        addActor(mRegistrationBtn);
    }

    @Override
    public void onHideView() {
        super.onHideView();
        // Pairs with the registration in onShowView so that a hidden screen receives no visibility
        // callbacks.
        PopupMessagesController.getInstance().removeVisibilityListener(this);
    }

    @Override
    public void onShowView() {
        super.onShowView();
        PopupMessagesController.getInstance().addVisibilityListener(this);
    }

    /**
     * true makes both buttons touchable and starts the first action; false makes them untouchable
     * and starts the second, so the buttons cannot be clicked while messages cover them.
     */
    private void animateButtons(boolean animatedValue) {
        mForgotBtn.touchable = animatedValue;
        mRegistrationBtn.touchable = animatedValue;
        mForgotBtn.action(animatedValue ?
                com.badlogic.gdx.k.a.j.c.a(BUTTONS_ANIMATION_DURATION) :
                com.badlogic.gdx.k.a.j.d.a(BUTTONS_ANIMATION_DURATION));
        mRegistrationBtn.action(animatedValue ?
                com.badlogic.gdx.k.a.j.c.a(BUTTONS_ANIMATION_DURATION) :
                com.badlogic.gdx.k.a.j.d.a(BUTTONS_ANIMATION_DURATION));
    }

    public static class ScreenConfigurator extends MainLoginScreen.ScreenConfigurator {
        private BaseLoginClickListener mForgotPasswordClickListener;
        private BaseLoginClickListener mRegistrationClickListener;

        public BaseLoginClickListener getForgotPasswordClickListener() {
            return mForgotPasswordClickListener;
        }

        /**
         * Setters return the configurator so calls chain, e.g.
         * getConfigurator().setForgotPasswordClickListener(a).setRegistrationClickListener(b).
         */
        public ScreenConfigurator setForgotPasswordClickListener(BaseLoginClickListener listener) {
            this.mForgotPasswordClickListener = listener;
            return this;
        }

        public BaseLoginClickListener getRegistrationClickListener() {
            return mRegistrationClickListener;
        }

        public ScreenConfigurator setRegistrationClickListener(BaseLoginClickListener listener) {
            this.mRegistrationClickListener = listener;
            return this;
        }
    }

    @Override
    public void onMessagesVisibleChanged(boolean anyVisible) {
        // The flag is inverted: anyVisible true gives animateButtons(false), and the last popup
        // disappearing gives animateButtons(true).
        animateButtons(!anyVisible);
    }
}
