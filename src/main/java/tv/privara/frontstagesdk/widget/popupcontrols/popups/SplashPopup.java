/*
 * Wraps the splash screen from the listener's factory in a full-screen popup that starts at the
 * origin. It is sized to the listener's width and height, can only be dismissed manually, and
 * cannot be canceled.
 */
package tv.privara.frontstagesdk.widget.popupcontrols.popups;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.authorization.SplashScreen;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControl;

public class SplashPopup extends PopupControl {

    public SplashPopup(GLListener glListener) {
        super();
        SplashScreen splashScreenView = glListener.getSplashScreenFactory().getSplashScreen();
        // Any desired size other than -1 in either dimension is rejected, because the splash is
        // always laid out at the full listener size.
        if (splashScreenView.getDesiredWidth() != -1
                || splashScreenView.getDesiredHeight() != -1) {
            throw new IllegalStateException("Splash screen must match parent");
        }
        // init splash screen
        splashScreenView.init(glListener.getWidth(), glListener.getHeight());
        setContentActor(splashScreenView);
        setPosition(0, 0);
        // With manual dismissing only and no cancel, the splash stays up until code dismisses it
        // explicitly.
        setManualDismissingOnly(true);
        setCancelable(false);
    }
}
