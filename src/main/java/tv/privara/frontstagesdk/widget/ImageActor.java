/*
 * Draws a texture, taken from a bitmap, a resource id or set directly, inside the measured box
 * using one of four scale types. Setting a bitmap builds a texture through TextureCache.
 * setTexture recomputes the region and mDrawingRect via calculateBounds, which does nothing until
 * onLayout has run once. onMeasure sizes the actor from the region and KeepAspect, and onLayout
 * then fixes the drawing rectangle. draw rebuilds a missing texture from mBitmap before drawing
 * the region offset by that rectangle.
 */
package tv.privara.frontstagesdk.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Rectangle;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.TextureCache;
import tv.privara.frontstagesdk.util.SimpleObjectCounter;

public class ImageActor extends b_2 {
    public enum ScaleType { FIT_XY, FIT_CENTER, CENTER_CROP, CENTER_INSIDE }
    public enum KeepAspect { None, Horizontal, Vertical }

    // created only in debug mode
    public static SimpleObjectCounter<Bitmap> mBitmaps;
    public static SimpleObjectCounter<AbstractScreen> sBScreens;

    /**
     * Current texture; when it came from a bitmap, draw rebuilds it from mBitmap whenever it finds
     * it null or its j() result zero.
     */
    private Texture mTexture;
    private int mResource  = 0;
    /**
     * Reset from mTexture's k() and g() at the start of every calculateBounds pass; only
     * CENTER_CROP changes it again afterwards.
     */
    private com.badlogic.gdx.graphics.g2d.b_2 mTextureRegion = new com.badlogic.gdx.graphics.g2d.b_2();
    private Bitmap mBitmap = null;
    private boolean mHasMipmap = false;
    /**
     * Filled by calculateBounds with left, top, width and height values; draw adds its d() and e()
     * to the actor's x and y.
     */
    private Rectangle mDrawingRect = new Rectangle();
    /**
     * Set by the first onLayout and never cleared; until then calculateBounds returns at once, so
     * no bounds are computed from an unmeasured size.
     */
    private boolean mLayouted = false;
    private KeepAspect mKeepAspect = KeepAspect.None;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;

    RectangleShape mShapeActor;
    public boolean debugLayout = false;

    static {
        // The counters exist only under the debug policy; elsewhere they stay null and
        // setImageBitmap skips counting.
        if(TheApplication.getPolicies().isDebugMode()) {
            mBitmaps = new SimpleObjectCounter<>();
            sBScreens = new SimpleObjectCounter<>();
        }
    }

    public ImageActor(String name) {
        super(name);
        setShouldBeInLayoutProcess(true);
    }

    /**
     * setHasMipmap only stores the flag, so it applies to textures built after the change, not to
     * the current one.
     */
    private boolean shouldGenMipMap() {
        return mHasMipmap;
    }

    /**
     * No texture is built for a missing or recycled bitmap, so draw then skips the image. The
     * texture is set without forcing layout, because setImageBitmap decides on its own whether a
     * layout is needed.
     */
    private void updateTextureFromBitmap() {
        if(mBitmap == null || mBitmap.isRecycled())
            return;

        boolean shouldGenMipMap = shouldGenMipMap();
        setTexture(TextureCache.getInstance().getTexture(mBitmap, shouldGenMipMap), false);
    }

    /**
     * Make sure that we use valid texture
     */
    private void updateTextureIfNeeded() {
        // Runs on every draw, so a dropped texture is rebuilt from mBitmap before drawing; with no
        // usable bitmap, mTexture stays as it is.
        if(mTexture == null || mTexture.j() == 0) {
            updateTextureFromBitmap();
        }
    }

    protected void calculateBounds() {
        if(mTexture == null || !mLayouted)
            return;

        // The reset happens on every pass so that a crop set by an earlier CENTER_CROP pass does
        // not carry over after the scale type changes.
        mTextureRegion.j(0, 0, mTexture.k(), mTexture.g());
        originX = (float) mTexture.k() / 2;
        originY = (float) mTexture.g() / 2;

        int hostWidth = getMeasuredWidth();
        int hostHeight = getMeasuredHeight();

        int textureWidth = mTexture.k();
        int textureHeight = mTexture.g();

        float textureAspect = (float) textureWidth / textureHeight;
        float hostAspect = (float) hostWidth / hostHeight;

        int scaledWidth;
        int scaledHeight;

        // FIT_CENTER has no case of its own and falls into default.
        switch(mScaleType) {
            case FIT_XY: {
                // Stretches to the whole host box, ignoring aspect.
                mDrawingRect.f(0, 0, hostWidth, hostHeight);
                break;
            }
            case CENTER_INSIDE: {
                float scale;
                // Only shrinks: a texture that fits both ways keeps scale 1, otherwise the tighter
                // ratio wins. E.g. texture 400x200 in a 200x200 host: scale min(0.5, 1) = 0.5,
                // size 200x100, left (int)(0 + 0.5) = 0, top (int)(50 + 0.5) = 50.
                if(textureWidth <= hostWidth && textureHeight <= hostHeight) {
                    scale = 1;
                } else {
                    scale = Math.min((float) hostWidth / textureWidth, (float) hostHeight / textureHeight);
                }

                scaledWidth = Math.round(scale * textureWidth);
                scaledHeight = Math.round(scale * textureHeight);

                // Adding 0.5 before the int cast rounds the offsets to the nearest value when they
                // are not negative.
                mDrawingRect.f(
                        (int) ((hostWidth - scale * textureWidth) * 0.5f + 0.5f),
                        (int) ((hostHeight - scale * textureHeight) * 0.5f + 0.5f),
                        scaledWidth,
                        scaledHeight
                );
                break;
            }
            case CENTER_CROP: {
                int regionWidth;
                int regionHeight;

                float scale;
                // Cross-multiplied aspect test: when the host is relatively taller than the
                // texture, scale by height so the width overflows, else by width. E.g. texture
                // 400x200 in a 200x200 host: 80000 > 40000, so scale 1 and scaled size 400x200.
                if(hostHeight * textureWidth > hostWidth * textureHeight) {
                    scale = (float) hostHeight / textureHeight;
                } else {
                    scale = (float) hostWidth / textureWidth;
                }

                scaledWidth = Math.round(scale * textureWidth);
                scaledHeight = Math.round(scale * textureHeight);

                int centerCropLeft;
                int centerCropTop;

                // The host size is mapped back into texture units and centred. Continuing the
                // example: regionWidth 400*200/400 = 200, left (400-200)/2 = 100, regionHeight
                // 200, top 0, so the middle 200x200 of the texture fills the host.
                regionWidth = Math.round((float) textureWidth * hostWidth / scaledWidth);
                centerCropLeft = Math.round((textureWidth - regionWidth) * 0.5f);
                regionHeight = Math.round((float) textureHeight * hostHeight / scaledHeight);
                centerCropTop = Math.round((textureHeight - regionHeight) * 0.5f);

                mTextureRegion.j(centerCropLeft, centerCropTop, regionWidth, regionHeight);
                mDrawingRect.f(0, 0, hostWidth, hostHeight);
                break;
            }
            default: {
                float scale;
                // The relatively wider texture fits by width, the other by height, and the result
                // is centred. E.g. texture 400x200 (aspect 2) in 200x200 (aspect 1): scale 0.5,
                // size 200x100, left 0, top round(100/2) = 50.
                if(textureAspect >= hostAspect) {
                    scale = (float) hostWidth / textureWidth;
                } else {
                    scale = (float) hostHeight / textureHeight;
                }

                scaledWidth = Math.round(scale * textureWidth);
                scaledHeight = Math.round(scale * textureHeight);

                int scaledLeft;
                int scaledTop;

                scaledLeft = Math.round((hostWidth - scaledWidth) / 2f);
                scaledTop = Math.round((hostHeight - scaledHeight) / 2f);
                mDrawingRect.f(scaledLeft, scaledTop, scaledWidth, scaledHeight);
                break;
            }
        }
    }

    @Override
    public void draw(a_2 batch, float parentAlpha) {
        // Debug aid: the shape actor is created once and reused, and it is drawn over the measured
        // box before the image itself.
        if(debugLayout) {
            if(mShapeActor == null) {
                mShapeActor = new RectangleShape(null);
                com.badlogic.gdx.graphics.b_2 color = new com.badlogic.gdx.graphics.b_2(
                        1,
                        0,
                        1,
                        0.5f
                );
                mShapeActor.setColor(color);
            }

            mShapeActor.setPosition((int) x, (int) y);
            mShapeActor.setSize(getMeasuredWidth(), getMeasuredHeight());

            mShapeActor.draw(batch, color.d * parentAlpha);
        }

        updateTextureIfNeeded();

        if (mTexture != null && mTextureRegion.d() != null) {

            com.badlogic.gdx.graphics.b_2 color = this.color;
            // Tints with the actor color, its d() component multiplied by the parent alpha.
            batch.setColor(color.a, color.b, color.c, color.d * parentAlpha);

            // Without scale or rotation the plain overload is enough. Otherwise the overload
            // taking scaleX, scaleY and rotation is used, with half of the rect's c() and b()
            // passed ahead of the size.
            if (scaleX == 1 && scaleY == 1 && rotation == 0) {
                batch.draw(mTextureRegion,
                        x + mDrawingRect.d(), y + mDrawingRect.e(),
                        mDrawingRect.c(), mDrawingRect.b()
                );
            } else {
                batch.draw(mTextureRegion,
                        x + mDrawingRect.d(), y + mDrawingRect.e(),
                        mDrawingRect.c() / 2f, mDrawingRect.b() / 2f,
                        mDrawingRect.c(), mDrawingRect.b(),
                        scaleX, scaleY,
                        rotation
                );
            }
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public KeepAspect getKeepAspect() {
        return mKeepAspect;
    }

    public int getResource() {
        return mResource;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public Texture getTexture() {
        return mTexture;
    }

    @Override
    public void onLayout(int width, int height) {
        // Marks the actor as laid out first, so calculateBounds no longer returns early. The width
        // and height arguments are unused; bounds come from the measured size.
        mLayouted = true;
        calculateBounds();
    }

    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        // Starts from the minimum size and grows to the region's c() and b() once a texture is
        // set.
        int widthSize = getMinimumWidth();
        int heightSize = getMinimumHeight();

        int widthMode = b_2.c.a(wMeasureSpec);
        int heightMode = b_2.c.a(hMeasureSpec);

        if(mTexture != null && mTextureRegion.d() != null) {
            widthSize = Math.max(widthSize, mTextureRegion.c());
            heightSize = Math.max(heightSize, mTextureRegion.b());
        }

        // Horizontal keeps the aspect by deriving the width from the resolved height, unless the
        // width spec is EXACTLY. E.g. a region ratio of 400/200 = 2 with the height resolving to
        // 100 gives width max(minimum, 200).
        if (mKeepAspect == KeepAspect.Horizontal &&
                widthMode != View.MeasureSpec.EXACTLY && mTextureRegion.d() != null) {
            float aspect = (float) mTextureRegion.c() / mTextureRegion.b();
            heightSize = b_2.resolveSize(heightSize, hMeasureSpec);
            widthSize = Math.max(getMinimumWidth(), Math.round(heightSize * aspect));
        } else if (mKeepAspect == KeepAspect.Vertical &&
                heightMode != View.MeasureSpec.EXACTLY && mTextureRegion.d() != null) {
            // Mirror case: the width is resolved first and height = width / aspect, e.g. width 200
            // with ratio 2 gives 100.
            float aspect = (float) mTextureRegion.c() / mTextureRegion.b();
            widthSize = b_2.resolveSize(widthSize, wMeasureSpec);
            heightSize = Math.max(getMinimumHeight(), Math.round(widthSize / aspect));
        } else {
            // Used when no aspect rule applies or the side to derive is fixed by EXACTLY: both
            // sides then go through resolveSize.
            widthSize = b_2.resolveSize(widthSize, wMeasureSpec);
            heightSize = b_2.resolveSize(heightSize, hMeasureSpec);
        }

        setSize(widthSize, heightSize);
    }

    public void setHasMipmap(boolean hasMipmap) {
        mHasMipmap = hasMipmap;
    }

    /**
     * Passing the same reference again does nothing. A new layout is requested only when a usable
     * new bitmap differs in size from the old one and the measured size differs from the desired
     * size. Passing null never requests one.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if(mBitmap != bitmap) {
            if(bitmap != null && mBitmaps != null) {
                mBitmaps.addObject(bitmap);
            }

            // A null or recycled previous bitmap counts as 0x0, so any usable new bitmap counts as
            // a size change.
            boolean mPreviousReUseable = mBitmap!=null && !mBitmap.isRecycled();
            int previousWidth = mPreviousReUseable?mBitmap.getWidth():0;
            int previousHeight = mPreviousReUseable?mBitmap.getHeight():0;
            mBitmap = bitmap;
            // Clearing first means the following setTexture always sees a new value and refreshes
            // the region. It also means a null or recycled bitmap leaves no texture behind.
            setTexture(null, false);
            updateTextureFromBitmap();
            boolean mNewReUseable = mBitmap!=null && !mBitmap.isRecycled();
            if(mNewReUseable &&
                (mBitmap.getWidth() != previousWidth  || mBitmap.getHeight() != previousHeight)) {

                if(mMeasuredWidth != getDesiredWidth() || mMeasuredHeight != getDesiredHeight())
                    requestLayout();
            }
        }
    }

    /**
     * Id 0 clears the image. The id is compared only with the last one passed here, because
     * setImageBitmap does not change mResource.
     */
    public void setImageResource(int resource) {
        if(mResource != resource) {
            mResource = resource;
            Bitmap bitmap = resource != 0 ? BitmapCache.getBitmapFromResource(resource) : null;
            this.setImageBitmap(bitmap);
        }
    }

    /**
     * Only stored; no layout is requested, so it takes effect at the next measure.
     */
    public void setKeepAspect(KeepAspect keepAspect) {
        mKeepAspect = keepAspect;
    }

    public void setScaleType(ScaleType scaleType) {
        if(mScaleType != scaleType) {
            mScaleType = scaleType;
            requestLayout();
        }
    }

    public void setTexture(Texture texture) {
        setTexture(texture, true);
    }

    /**
     * A repeated texture is ignored. A non-null texture goes to the region's k() and null to its
     * l(null). Bounds are recomputed at once, which does nothing before the first layout, and
     * layout is requested only when forceLayout is set.
     */
    public void setTexture(Texture texture, boolean forceLayout) {
        if(mTexture != texture) {
            mTexture = texture;

            if(texture != null) {
                mTextureRegion.k(texture);
            } else {
                mTextureRegion.l(null);
            }

            calculateBounds();

            if(forceLayout)
                requestLayout();
        }
    }
}
