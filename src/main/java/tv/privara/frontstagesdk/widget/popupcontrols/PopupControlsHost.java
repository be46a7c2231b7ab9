/*
 * Container that keeps the showing popups in a list and their content items as children. Each new
 * instance registers itself with PopupControlsManager, so the most recently constructed host is
 * the one popups use. Key and back events go to popups in the order they were shown. Measuring
 * happens only when the screen is wider than tall, and input method changes trigger an action
 * built from the focused input's screen position.
 */
package tv.privara.frontstagesdk.widget.popupcontrols;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.j.g;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.ArrayList;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.Inputable;

public class PopupControlsHost extends a_2 implements InputManager.InputMethodStateListener {
    /**
     * In order of showing; key and back routing walk it front to back.
     */
    ArrayList<PopupControl> mPopupControls = new ArrayList<PopupControl>();

    public PopupControlsHost(String name) {
        super(name);

        PopupControlsManager.getInstance().setHost(this);
    }

    /**
     * Called from PopupControl.show after it marks itself showing; the list entry and the child
     * are added together.
     */
    void addPopup(PopupControl popupControl) {
        mPopupControls.add(popupControl);
        popupControl.addToHost(this);
    }

    void removePopup(PopupControl popupControl) {
        mPopupControls.remove(popupControl);
        popupControl.removeFromHost(this);
    }

    public void resetPosition() {
        // Returns y to 0, the same target the hide branch of onInputMethodStateChanged passes to
        // its action.
        y = 0;
    }

    public boolean hasInputPopup() {
        for (PopupControl control : mPopupControls) {
            if (control.isInputtable()) return true;
        }
        return false;
    }

    public boolean hasPopup() { return !mPopupControls.isEmpty(); }

    public void dismissAll() {
        // iterate over a copy, dismissing removes controls from the list
        for (PopupControl control : new ArrayList<PopupControl>(mPopupControls)) {
            if (!control.isManualDismissingOnly()) {
                control.dismiss();
                removePopup(control);
            }
        }
    }

    @Override
    public void onLayout(int w, int h) {
        for (b_2 actor : immutableChildren) {
            b_2.getLayouter(actor).m();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In portrait, measuring is skipped and only an error is logged.
        if (com.badlogic.gdx.c.b.getWidth() > com.badlogic.gdx.c.b.getHeight())
            super.onMeasure(b_2.c.c(com.badlogic.gdx.c.b.getWidth(), Integer.MIN_VALUE),
                    b_2.c.c(com.badlogic.gdx.c.b.getHeight(), Integer.MIN_VALUE));
        else
            Log.e(Log.GL, "layouting in portrait mode, declined");
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // A popup that handles the key stops the loop, but the base class still receives the key
        // and its result is returned.
        for (PopupControl control : mPopupControls) {
            if (control.keyDown(keycode, repeatCount)) break;
        }
        return super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        // The first popup that consumes the key ends handling; otherwise the base class gets it.
        for (PopupControl control : mPopupControls) {
            if (control.keyUp(keycode)) return true;
        }
        return super.keyUp(keycode);
    }

    public boolean onBackPressed() {
        // True when any showing popup is not cancelable.
        for (PopupControl control : mPopupControls) {
            if (control.onBackPressed()) return true;
        }
        return false;
    }

    @Override
    public void onInputMethodStateChanged(Inputable inputable, boolean visible, int screenHeight) {
        // Only inputables that are also b_2 instances are handled; others change nothing.
        if (inputable instanceof b_2) {
            g action = null;

            if (visible) {
                float actionY = ((b_2) inputable)
                        .localPositionToScreenPosition().b;

                // With screenHeight 400, actionY 300 and a margin of 50, 250 < 400, so the action
                // gets 400 - 300 + 50 = 150.
                boolean offset = actionY - AbstractScreen.INPUT_METHOD_OFFSET_MARGIN < screenHeight;
                if (offset)
                    action = g.a(0,
                            screenHeight - (int) actionY + AbstractScreen.INPUT_METHOD_OFFSET_MARGIN,
                            0.3f);
            } else {
                action = g.a(0, 0, 0.3f);
            }
            if (action != null) action(action);
        }
    }
}
