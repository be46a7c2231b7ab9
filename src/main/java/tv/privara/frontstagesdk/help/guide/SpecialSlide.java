/*
 * Base for the guide's opening and closing pages: lays out children by gravity over a full-size
 * colored background, and holds the first-start mode and the callback that receives button clicks.
 * Subclasses build their widgets and define how a mode change updates them.
 */
package tv.privara.frontstagesdk.help.guide;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;

public abstract class SpecialSlide extends a_2 implements b_2.b_3 {

    protected static final int TITLE_BOTTOM_MARGIN = MiscHelper.getPixelDimen(R.dimen.guide_first_last_slide_title_bottom_margin);
    protected static final int BUTTON_CORNER_MARGIN = MiscHelper.getPixelDimen(R.dimen.guide_first_slide_skip_corner_margin);

    
    protected boolean mIsFirstStart = false;

    protected RectangleShape mBackground;
    protected SlideCallback mCallback;

    public SpecialSlide(String name) {
        super(name);

        setLayoutWithGravity(true);

        mBackground = new RectangleShape(null);
        mBackground.setDesiredSize(-1, -1);
        mBackground.setColor(com.badlogic.gdx.graphics.b_2.f);
        addActor(mBackground);
    }

    @Override
    public abstract void onActorClicked(b_2 actor);

    public void setCallback(SlideCallback callback) {
        mCallback = callback;
    }

    public void setMode(boolean isFirstStart) {
        // Setting the current mode again does nothing, so subclasses apply the default false mode
        // themselves, as both do in their constructors.
        if (mIsFirstStart == isFirstStart)
            return;

        mIsFirstStart = isFirstStart;
        updateModeInternal();
    }

    protected abstract void updateModeInternal();

    /**
     * Next and repeat move between pages, and close ends the guide.
     */
    public static interface SlideCallback {
        void onRepeatClick();

        void onNextClick();

        void onCloseClick();
    }
}
