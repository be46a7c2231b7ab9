/*
 * Shows an image delivered by Picasso, which calls this actor as its Target. Each load result goes
 * through updateImage, which picks the bitmap, the placeholder resource or the shared no-image
 * bitmap, and may start a fade. The Spinner is never added as a child, so measure, layout, draw
 * and stage attach and detach are forwarded to it by hand, and it is centered with offsets
 * computed in onLayout. Recycler cancels the pending request and clears the bitmap when a list
 * reuses the actor.
 */
package tv.privara.frontstagesdk.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.list.AbsList;

/** the view inherits basic {@link ImageActor} and can receives the images from designated sites. */
public class WebImage extends ImageActor implements Target {

	/** the list recycler listener that should releases the resources */
	public static class Recycler implements AbsList.ActorRecyclerListener {

		@Override
		public void onActorRecycled(AbsList list, b_2 actor) {
			// Other actors recycled by the list are ignored.
			if (!(actor instanceof WebImage))
				return;
			
			WebImage image = (WebImage)actor;
			// cancel downloading image
			TheApplication.getPicasso().cancelRequest(image);
			image.recylce();
		}
	}
	
	/** default duration for fade animation in seconds */
	public static final float FADE_ANIMATION_DURATION = 0.15f;

	private int mPlaceHolderResId = 0;
	private boolean mUseFadeAnimation = true;
	private a_2 mFadeInAction;
	private int mSpinnerXOffset, mSpinnerYOffset;
	private ScaleType mConstScaleType;
	private Spinner mSpinner;

	public WebImage(String name) {
		super(name);
		touchable = false;				
		
		// Remembers the caller's scale type so updateImage can restore it after the no-image
		// fallback changes it.
		mConstScaleType = getScaleType();
		
		mSpinner = new Spinner(null);
		mSpinner.setDesiredSize(-2, -2);
		mSpinner.setSpinnerStyle(Spinner.SpinnerStyle.MEDIUM);
	}

	private void fadeInImage() {
		if (mUseFadeAnimation) {
			// The fade restarts from zero each time. Any earlier fade action is removed first, so
			// only the latest one stays attached.
			color.d = 0;
			if (mFadeInAction != null) {
				removeAction(mFadeInAction, true);
			}
			mFadeInAction = com.badlogic.gdx.k.a.j.c.a(FADE_ANIMATION_DURATION);
			action(mFadeInAction);
		}
	}

	/** update the widjet */
	private void updateImage(Bitmap bitmap) {
		// Restores the caller's scale type first, which undoes any earlier no-image fallback.
		setScaleType(mConstScaleType);
		if ((bitmap == null || bitmap.isRecycled())) {
			if (mPlaceHolderResId != 0) {
				setImageResource(mPlaceHolderResId);
				fadeInImage();
				return;
			}
			// The parent setter is used so mConstScaleType keeps the caller's scale type.
			super.setScaleType(ScaleType.CENTER_INSIDE);
			bitmap = BitmapCache.getNoImageBitmap();
		} else if (getBitmap() == null) {
			fadeInImage();
		}
		setImageBitmap(bitmap);
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (mSpinner.isVisible()) {
			mSpinner.setPosition(getLeft() + mSpinnerXOffset,
					getBottom() + mSpinnerYOffset);
			mSpinner.draw(batch, parentAlpha);
		}
	}

	@Override
	protected void onAttachedToStage() {
		super.onAttachedToStage();
		mSpinner.onAttachedToStage();
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		updateImage(errorDrawable instanceof BitmapDrawable ? ((BitmapDrawable) errorDrawable).getBitmap() : null);
	}

	public void onBitmapFailed(int resourceId) {
		updateImage(resourceId != 0 ? BitmapCache.getCachedBitmapFromResource(resourceId) : null);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
		// Zero bytes, or a width and height that are both zero, count as a failed load and go down
		// the placeholder or no-image path.
		if (bitmap.getByteCount() == 0
				|| (bitmap.getWidth() == 0 && bitmap.getHeight() == 0)) {
			Log.w(Log.GL,	"Bitmap has bad parameters");
			bitmap = null;
		}
		updateImage(bitmap);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}

	@Override
	protected void onDetachedFromStage() {
		super.onDetachedFromStage();
		mSpinner.onDetachedFromStage();
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		mSpinner.layoutingMeasured();
		// Centers the spinner: an image 200 wide with a spinner 40 wide gives an x offset of 80.
		mSpinnerXOffset = Math.round((getMeasuredWidth() - mSpinner.getMeasuredWidth()) * 0.5f);
		mSpinnerYOffset = Math.round((getMeasuredHeight() - mSpinner.getMeasuredHeight()) * 0.5f);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mSpinner.measure(b_2.c.c(getMeasuredWidth(), Integer.MIN_VALUE),
				b_2.c.c(getMeasuredHeight(), Integer.MIN_VALUE));
	}

	/** recycling the bitmap */
	public void recylce() {
		setImageBitmap(null);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// Spinner visibility is set from whether the new bitmap is null, so the isVisible check in
		// draw follows every bitmap change, including recylce.
		mSpinner.setVisibility(bitmap != null ? 3 : 1);
	}
	/** sets a image resource identifier that is placed into the view while
	 * 	a web image is downloading */
	public void setPlaceHolderResId(int placeHolderResId) {
		mPlaceHolderResId = placeHolderResId;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		mConstScaleType = scaleType;
		super.setScaleType(scaleType);
	}

	/** sets whether it should be fade animation when image bitmap is set */
	public void setUseFadeAnimation(boolean useFadeAnimation) {
		mUseFadeAnimation = useFadeAnimation;
	}
}
