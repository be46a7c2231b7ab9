/*
 * Shows a full-screen overlay of a colored background with a centered spinner. PinPopup shows it
 * to block input while the main member's PIN is being saved, and checks whether it is showing to
 * decide whether a save result still applies.
 */
package tv.privara.frontstagesdk.widget.popupcontrols.popups;

import android.view.Gravity;

import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControl;

public class SpinnerPopup extends PopupControl {

    public SpinnerPopup() {
        super();
        SpinnerAlert spinnerAlert = new SpinnerAlert(null);
        // Sized like the other full-screen popups, with -1 for both dimensions.
        spinnerAlert.setDesiredSize(-1, -1);
        setContentActor(spinnerAlert);
        setPosition(0, 0);
    }

    private static class SpinnerAlert extends a_2 {

        private RectangleShape mBackground;
        private Spinner mSpinnerView;

        public SpinnerAlert(String name) {
            super(name);
            setLayoutWithGravity(true);

            mBackground = new RectangleShape(null);
            mBackground.setColor(MiscHelper.colorFrom(R.color.spinner_alert_background));
            mBackground.setDesiredSize(-1, -1);
            addActor(mBackground);

            mSpinnerView = new Spinner(null);
            mSpinnerView.setDesiredSize(-2, -2);
            mSpinnerView.setGravity(Gravity.CENTER);
            addActor(mSpinnerView);
        }
        @Override
        public void setVisibility(boolean isVisibility) {
            // Touchability follows visibility, so a hidden spinner never intercepts touches meant
            // for the popup beneath.
            touchable = isVisibility;
            super.setVisibility(isVisibility);
        }
    }
}
