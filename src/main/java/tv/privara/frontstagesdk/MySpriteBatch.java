/*
 * Sprite batch holding a distance field smoothing value only while one flush runs.
 */
package tv.privara.frontstagesdk;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Sprite batch of the stage that also draws distance field fonts: their glyphs are sharpened by
 * the smoothing set after the text is drawn.
 */
public class MySpriteBatch extends SpriteBatch {
    private float mDistanceFieldSmoothing;

    public MySpriteBatch() {
        super();
    }

    /**
     * Sets the smoothing for the glyphs drawn since the last flush; 0 draws plain textures.
     */
    public void setDistanceFieldSmoothing(float smoothing) {
        mDistanceFieldSmoothing = smoothing;
        // Set just around this flush of the sprites queued so far; later flushes run with it back
        // at 0.
        flush();
        mDistanceFieldSmoothing = 0;
    }
}
