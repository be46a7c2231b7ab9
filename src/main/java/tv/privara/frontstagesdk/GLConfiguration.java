/*
 * Presets inherited fields: accelerometer and compass off, GL20 on, r, g, b and a set to 8, and
 * depth and stencil set to 0.
 */
package tv.privara.frontstagesdk;

import com.badlogic.gdx.backends.android.b_2;

public class GLConfiguration extends b_2 {
    public GLConfiguration() {
        super();
        useAccelerometer = false;
        useCompass = false;
        useGL20 = true;
        r = 8;
        g = 8;
        b = 8;
        a = 8;
        depth = 0;
        stencil = 0;
    }
}
