/*
 * Provides one shared image button whose visibility follows whether MpgCache has available events.
 * The constructor sizes and lays out the button itself, places it at twice the default margin on
 * x, and starts it hidden. getInstance creates it lazily and is not synchronized.
 */
package tv.privara.frontstagesdk.mpg;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.MpgCache;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageButton;

public class MpgButton extends ImageButton {

    private static final int SIZE = MiscHelper.getIntPixelDimen(R.dimen.mpg_button_size);

    private static MpgButton sInstance;

    private MpgButton() {
        super(null);
        setShouldBeInLayoutProcess(false);
        setImageResource(R.drawable.mpg_trash);
        setSize(SIZE, SIZE);
        onLayout(SIZE, SIZE);
        x = MiscHelper.getDefaultMargin() * 2;
        visible = false;
    }

    public void checkEvents() {
        setVisibility(MpgCache.getInstance().hasAvailableEvents());
    }

    @Override
    public void setVisibility(boolean doVisible) {
        visible = doVisible;
    }

    public static MpgButton getInstance() {
        if (sInstance == null) {
            sInstance = new MpgButton();
        }
        return sInstance;
    }
}
