/*
 * Builds the splash screen from a single image actor showing the splash drawable with center-crop
 * scaling.
 */
package tv.privara.mobiletv;

import tj.ttmtv.R;

import tv.privara.frontstagesdk.authorization.SplashScreen;
import tv.privara.frontstagesdk.widget.ImageActor;

public class MobileTVSplashScreen extends SplashScreen {

    @Override
    public void init(int width, int height) {
        ImageActor act = new ImageActor(null);
        // The width and height passed to init go unused here.
        act.setDesiredSize(-2, -2);
        act.setScaleType(ImageActor.ScaleType.CENTER_CROP);
        act.setImageResource(R.drawable.splash_screen);
        addActor(act);
    }
}
