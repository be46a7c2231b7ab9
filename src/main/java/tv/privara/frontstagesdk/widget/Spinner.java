/*
 * Draws an animated spinner in which every instance shares one static animation clock and one
 * static texture region. A single static call to calcSpinnerIndex per frame advances both.
 * Attaching to and detaching from the stage keeps a count of live spinners, and the shared region
 * only changes frame while that count is above zero. onMeasure limits the size to the chosen
 * style, onLayout fits the first frame's aspect ratio into that size, and draw paints the shared
 * region inside the fitted rectangle.
 */
package tv.privara.frontstagesdk.widget;

import android.view.Gravity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Rectangle;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.TextureCache;
import tv.privara.frontstagesdk.util.MiscHelper;

public class Spinner extends b_2 {

	private static final int SMALL_SIZE   = MiscHelper.getPixelDimen(R.dimen.spinner_small_size);
	private static final int MEDIUM_SIZE  = MiscHelper.getPixelDimen(R.dimen.spinner_medium_size);
	private static final int LARGE_SIZE   = MiscHelper.getPixelDimen(R.dimen.spinner_large_size);

	public static final int FRAME_COUNT = BitmapCache.SPINNER_FRAMES_COUNT;
	/**
	 * Seconds per frame, converted from a millisecond integer resource; for example, 50 ms gives
	 * 0.05 s.
	 */
	private static final float FRAME_DURATION = MiscHelper.getInt(R.integer.spinner_frame_timeout_ms) / 1000.0f;
	/**
	 * Length of one full animation cycle in seconds. calcSpinnerIndex wraps the shared clock by
	 * this amount.
	 */
	private static final float FRAME_LIMIT = FRAME_COUNT * FRAME_DURATION;

	/**
	 * Number of spinners currently attached to a stage. It must stay balanced by the attach and
	 * detach callbacks.
	 */
	private static int sSpinnerRefs = 0;
	/**
	 * Static despite its prefix: one clock is shared by all spinners, so they all show the same
	 * frame.
	 */
	private static float mStateTime = 0;
	private static com.badlogic.gdx.graphics.g2d.b_2 sSharedTextureRegion = new com.badlogic.gdx.graphics.g2d.b_2();

	/**
	 * Frame 0 is loaded per instance and used only for measuring and fitting. The frame actually
	 * drawn comes from the shared region.
	 */
	private final Texture mTexture = getTexture(0);
	private Rectangle mDrawingRect = new Rectangle();
	/**
	 * Stays false until the first onLayout call, so calculateBounds does nothing before then.
	 */
	private boolean mLayouted = false;
	private SpinnerStyle mSpinnerStyle = SpinnerStyle.LARGE;

	public boolean debugLayout = false;

	RectangleShape mShapeActor;

	public enum SpinnerStyle {
		SMALL(SMALL_SIZE), MEDIUM(MEDIUM_SIZE), LARGE(LARGE_SIZE);

		private int mSize;

		SpinnerStyle(int size) {
			mSize = size;
		}

		public int getSize() {
			return mSize;
		}
	}

	//----------------------------------------------------------------------------------------------

	public Spinner(String name) {
		super(name);
		touchable = false;
		setShouldBeInLayoutProcess(true);
	}

	//----------------------------------------------------------------------------------------------

	protected void calculateBounds() {
		// Scales the texture to fit inside the measured size while keeping its aspect ratio, then
		// centres it. The origin uses the unscaled texture and only matters for the transformed
		// draw path.
		if (mTexture != null && mLayouted) {
			originX = mTexture.getWidth() / 2.0f;
			originY = mTexture.getHeight() / 2.0f;
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			int tW = mTexture.getWidth();
			int tH= mTexture.getHeight();
			float scale;
			// When the texture is relatively wider than the view, width limits the scale,
			// otherwise height does. For a 100x50 texture in a 60x60 view: 2 >= 1, so scale = 0.6,
			// giving 60x30 with dX = 0 and dY = 15.
			if( (float) tW / tH >= (float) width / height) {
				scale = width / (float) tW;
			} else {
				scale = height / (float) tH;
			}
			tH = Math.round(tH * scale);
			tW = Math.round(tW * scale);
			int dX = Math.round((width - tW) / 2f);
			int dY = Math.round((height - tH) / 2f);
			mDrawingRect.set(dX, dY, tW, tH);
		}
	}

	//----------------------------------------------------------------------------------------------

	public static void calcSpinnerIndex(float delta) {
		// A single subtraction wraps the clock, so a delta longer than a whole cycle leaves it
		// above the limit; the modulo on the index still keeps the frame in range. With 10 frames
		// of 0.1 s, a clock of 1.05 becomes 0.05, giving index 0.
		mStateTime += delta;
		if(mStateTime > FRAME_LIMIT)
			mStateTime -= FRAME_LIMIT;
		// The clock keeps running with no spinners attached; a frame is only chosen and handed to
		// the shared region while at least one spinner is attached.
		if(sSpinnerRefs > 0) {
			int index = (int) (mStateTime / FRAME_DURATION) % FRAME_COUNT;
			sSharedTextureRegion.k(getTexture(index));
		}
	}

	//----------------------------------------------------------------------------------------------

	public static Spinner createDefaultProgressBar(SpinnerStyle spinnerStyle, boolean show) {
		Spinner spinner = new Spinner(null);
		spinner.setDesiredSize(-2, -2);
		spinner.setSpinnerStyle(spinnerStyle);
		spinner.setVisibility(show ? 1 : 3);
		spinner.setGravity(Gravity.CENTER);
		return spinner;
	}

	private static Texture getTexture(int index) {
		return TextureCache.getInstance().getTexture(BitmapCache.getSpinnerFrame(index), false);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (debugLayout) {
			if (mShapeActor == null) {
				mShapeActor = new RectangleShape(null);
				mShapeActor.setColor(new com.badlogic.gdx.graphics.b_2(1.f, 0, 0, 0.5f));
			}
			mShapeActor.setPosition((int) x, (int) y);
			mShapeActor.setSize(getMeasuredWidth(), getMeasuredHeight());
			mShapeActor.draw(batch, color.d * parentAlpha);
		}
		if(sSharedTextureRegion == null || sSharedTextureRegion.d() == null) return;
		com.badlogic.gdx.graphics.b_2 c = color;
		batch.setColor(c.a, c.b, c.c, c.d * parentAlpha);
		// Without scale or rotation, the fitted, centred rectangle is used. Otherwise the full
		// actor width and height are used with the texture-based origin, so the aspect-ratio fit
		// is not applied.
		if(scaleX == 1 && scaleY == 1 && rotation == 0) {
			batch.draw(sSharedTextureRegion, x + mDrawingRect.getX(), y + mDrawingRect.getY(), mDrawingRect.getWidth(), mDrawingRect.getHeight());
		} else {
			batch.draw(sSharedTextureRegion, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	protected void onAttachedToStage() {
		super.onAttachedToStage();
		// Keeps the shared animation running while this spinner is on a stage.
		sSpinnerRefs++;
	}

	//----------------------------------------------------------------------------------------------

	@Override
	protected void onDetachedFromStage() {
		super.onDetachedFromStage();
		sSpinnerRefs--;
	}

	@Override
	public void onLayout(int width, int height) {
		// The flag is set before calculateBounds so the first layout produces a drawing rectangle.
		// The measured size is used instead of the parameters.
		mLayouted = true;
		calculateBounds();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the larger of the minimum size and the texture size, then caps it at the style
		// size, so the style size wins even over the minimum. For a 128 px texture and a 64 px
		// style the result is 64. If the frame texture is missing, no size is set.
		int suggestedWidth = getMinimumWidth(), suggestedHeight = getMinimumHeight();
		if(mTexture != null) {
			suggestedWidth = Math.max(suggestedWidth, mTexture.getWidth());
			suggestedHeight = Math.max(suggestedHeight, mTexture.getHeight());
			int stubSize = mSpinnerStyle.getSize();
			suggestedWidth = Math.min(stubSize, suggestedWidth);
			suggestedHeight = Math.min(stubSize, suggestedHeight);

			setSize(resolveSize(suggestedWidth, widthMeasureSpec), resolveSize(suggestedHeight, heightMeasureSpec));
		}
	}

	//----------------------------------------------------------------------------------------------

	public void setSpinnerStyle(SpinnerStyle spinnerStyle) {
		// Layout is only requested when the style actually changes.
		if(mSpinnerStyle != spinnerStyle) {
			mSpinnerStyle = spinnerStyle;
			requestLayout();
		}
	}
}
