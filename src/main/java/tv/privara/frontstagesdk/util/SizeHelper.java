/*
 * Turns dimension resources into pixel sizes and reads the height of the system navigation bar
 * from the platform's own resources.
 */
package tv.privara.frontstagesdk.util;

import android.content.res.Resources;

/**
 * Sizes in pixels scaled for the screen.
 */
public class SizeHelper {
    /**
     * The dimens are already px for the screen density; the app applies no further scale.
     */
    private static final float DP_SCALE = 1f;

    private SizeHelper() {}

    public static int getDPScaledDimen(int dimenResId) {
        return getDPScaledDimenSize(MiscHelper.getResources().getDimensionPixelSize(dimenResId));
    }

    public static int getDPScaledDimenSize(int sizePx) {
        // With a scale of 1 this only rounds, e.g. 24 px stays 24.
        return Math.round(sizePx * DP_SCALE);
    }

    /**
     * Height of the system navigation bar, 0 when the device shows none.
     */
    public static int getNavigationBarHeight() {
        final Resources res = MiscHelper.getResources();
        // getIdentifier returns 0 when the platform has no such resource, so both lookups check
        // for 0 before reading a value.
        final int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId == 0 || !res.getBoolean(showId))
            return 0;
        final int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return heightId != 0 ? res.getDimensionPixelSize(heightId) : 0;
    }
}
