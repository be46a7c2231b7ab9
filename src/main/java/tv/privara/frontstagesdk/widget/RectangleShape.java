/*
 * Draws a filled rectangle by stretching a shared one-pixel bitmap texture over the actor's
 * bounds, tinted with the actor's color through the batch. The texture is fetched lazily from
 * TextureCache. It is fetched again whenever the region holds no texture or that texture's j()
 * reports 0.
 */
package tv.privara.frontstagesdk.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.cache.TextureCache;
import tv.privara.frontstagesdk.util.MiscHelper;

public class RectangleShape extends b_2 {
    /**
     * Shared by every instance; the static block fills its single pixel once with color -1.
     */
    private static Bitmap sBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private boolean mDisableBlending;
    private com.badlogic.gdx.graphics.g2d.b_2 mTextureRegion = new com.badlogic.gdx.graphics.g2d.b_2();
    
    static {
        new Canvas(sBitmap).drawColor(-1);
    }
    
    public RectangleShape(String id) {
        super(id);
        mDisableBlending = false;
        setShouldBeInLayoutProcess(true);
    }
    
    private void updateTextureIfNeeded() {
        if (mTextureRegion.d() == null || mTextureRegion.d().j() == 0) {
            mTextureRegion.k(TextureCache.getInstance().getTexture(sBitmap, false));
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        updateTextureIfNeeded();
        if (visible && mTextureRegion != null && mTextureRegion.d() != null) {
            // With blending off, parentAlpha is ignored and only color.d is passed.
            batch.setColor(color.a, color.b, color.c, mDisableBlending ? color.d : parentAlpha * color.d);

            if (mDisableBlending) {
                batch.disableBlending();
            }
            
            // Uses a plain stretch when untransformed; otherwise it uses the overload that takes
            // origin, scale and rotation.
            if (scaleX == 1f && scaleY == 1f && rotation == 0f) {
                batch.draw(mTextureRegion, x, y, width, height);
            } else {                
                batch.draw(mTextureRegion, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
            }

            if (mDisableBlending) {
                // Turns blending back on so that later draws in the same batch are not affected.
                batch.enableBlending();
            }
        }
    }
    
    public void setColor(int colorFrom) {
        setColor(MiscHelper.colorFrom(colorFrom));
    }

    public void setColor(com.badlogic.gdx.graphics.b_2 newColor) {
        // Copies into the existing color object instead of replacing it.
        color.d(newColor);
    }

    public void setDisableBlending(boolean disable) {
        mDisableBlending = disable;
    }
}
