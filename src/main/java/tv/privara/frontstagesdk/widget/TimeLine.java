/*
 * Draws a horizontal progress bar: a full-width duration line, an optional limit line, a progress
 * line and an optional thumb, all vertically centered and scaled by width over mDuration.
 * clapmValue keeps progress inside both 0 to mDuration and mMinLimit to mMaxLimit. refreshProgress
 * notifies the listener only when the clamped value changes. When the bar is seekable, touch
 * events map the touch x to a progress value and report the start and end of tracking through
 * onTrackTouch.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

/** the color line that indicates a value between min and max values */
public class TimeLine extends b_2 {
	
	private static final int DURATION_HEIGHT = Math.round(MiscHelper.getDimen(R.dimen.timeline_duration_height));
	private static final int PROGRESS_HEIGHT = Math.round(MiscHelper.getDimen(R.dimen.timeline_progress_height));
	
	private static final int THUMB_WIDTH = Math.round(MiscHelper.getDimen(R.dimen.timeline_thumb_width));
	private static final int THUMB_HEIGHT =  PROGRESS_HEIGHT * 2;

	public static final float DEFAULT_MAX = 100;
	public static final float DEFAULT_MIN = 0;
	
	private TimeLineChangeListener mChangeListener;
	private RectangleShape mDurationLine = new RectangleShape(null);
	private RectangleShape mProgressLine = new RectangleShape(null);
	private RectangleShape mLimitLine = new RectangleShape(null);
	private RectangleShape mThumb = new RectangleShape(null);

	private float mDuration = DEFAULT_MAX, mProgress = DEFAULT_MIN;
	private float mMinLimit = DEFAULT_MIN, mMaxLimit = DEFAULT_MAX;
	private boolean mIsSeekable = true, mIsTrackTouched = false, mDrawLimitLime = false;

	public TimeLine(String name) {
		super(name);
		setShouldBeInLayoutProcess(true);
		setMinimumSize(0, MiscHelper.getTouchMinSize()); // Want to touch first.
		mProgressLine.setColor(MiscHelper.colorFrom(R.color.active_color));
		mLimitLine.setColor(MiscHelper.colorFrom(200, 200, 200, 255));
		mThumb.setColor(MiscHelper.colorFrom(R.color.active_color));
		mThumb.setVisibility(3);

		setProgress(mProgress);
	}

	/**
	 * Clamps in two passes. With duration 100 and limits 10 and 80, the value 90 stays 90 after
	 * the first pass and then becomes 80; -5 becomes 0 and then 10.
	 */
	protected float clapmValue(float value) {
		float retval = Math.min(Math.max(0, value), mDuration);
		retval = Math.min(Math.max(mMinLimit, retval), mMaxLimit);
		return retval;
	}

	@Override
	public void draw(a_2 batch, float parentAlpha) {
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		final int minGap = (int)(width * mMinLimit / mDuration);
		mProgressLine.setSize((int)(width * mProgress / mDuration) - minGap, PROGRESS_HEIGHT);
		if (mDrawLimitLime) {
			mLimitLine.setSize((int)(width * mMaxLimit / mDuration) - minGap, PROGRESS_HEIGHT);
		}
		// Every line is centered using the progress line's height, not its own.
		final int centerByY = (height - mProgressLine.getMeasuredHeight()) / 2;
		final float alpha = color.d * parentAlpha;

		mDurationLine.setPosition(getLeft(), getBottom() + centerByY);
		mDurationLine.draw(batch, alpha);

		if (mDrawLimitLime) {
			mLimitLine.setPosition(getLeft() + minGap, getBottom() + centerByY);
			mLimitLine.draw(batch, alpha);
		}

		mProgressLine.setPosition(getLeft() + minGap, getBottom() + centerByY);
		mProgressLine.draw(batch, alpha);

		if (mThumb.visible) {
			// Keeps the thumb's right edge at the end of the progress line. When the line is
			// narrower than the thumb, the thumb stays at minGap instead.
			mThumb.setPosition(getLeft() + minGap
					+ Math.max(0, mProgressLine.getMeasuredWidth() - mThumb.getMeasuredWidth()),
					getBottom() + centerByY);
			mThumb.draw(batch, alpha);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Line spans whole width.
		mDurationLine.setSize(getMeasuredWidth(), DURATION_HEIGHT);

		mThumb.setSize(THUMB_WIDTH, THUMB_HEIGHT);
		// The height is the thumb or line height, raised to the minimum height set in the
		// constructor.
		final int naturalHeight = mThumb.isVisible() ? Math.max(THUMB_HEIGHT, PROGRESS_HEIGHT) : PROGRESS_HEIGHT;
		final int height = Math.max(getMinimumHeight(), naturalHeight);

		setSize(resolveSize(getMeasuredWidth(), widthMeasureSpec),
				   resolveSize(height, heightMeasureSpec));
	}

	/** notifies the listener about the progress change */
	protected void onProgressChanged(boolean fromTouch) {
		if (mChangeListener != null)
			mChangeListener.onProgressChanges(this, mProgress, fromTouch);
	}

	@Override
	public void onTouchEvent(com.badlogic.gdx.k.a.b_2.f event) {
		if (!mIsSeekable)
			return;
		switch (event.a) {
		case 0:
			// There is no break here: this case marks the track as touched and then falls through
			// to update progress at the same point.
			onTrackTouch(true);
		case 2:
		case 4:
			// The touch x is scaled to progress: with width 200 and duration 100, x 50 gives 25,
			// which is then clamped.
			refreshProgress(mDuration * (event.b / getMeasuredWidth()), true);
			break;
		case 1:
		case 3:
			onTrackTouch(false);
			break;
		}
	}

	public float getDuration() {
		return mDuration;
	}
	
	public float getMaxLimit() {
		return mMaxLimit;
	}

	public float getMinLimit() {
		return mMinLimit;
	}

	public float getProgress() {
		return mProgress;
	}

	public boolean isSeekable() {
		return mIsSeekable;
	}

	public boolean isTrackTouched() {
		return mIsTrackTouched;
	}

	protected void onTrackTouch(boolean value) {
		mIsTrackTouched = value;
		if (mChangeListener != null)
			mChangeListener.onTrackingTouchChanged(this, value);
	}

	protected void refreshProgress(float progress, boolean fromUser) {
		float newValue = clapmValue(progress);
		// Unchanged values are dropped, so repeated touches at the same spot notify only once.
		if (newValue != mProgress) {
			mProgress = newValue;
			onProgressChanged(fromUser);
		}
	}

	public void setChangeListener(TimeLineChangeListener changeListener) {
		mChangeListener = changeListener;
	}

	public void setDrawLimitLime(boolean drawLimitLime) {
		mDrawLimitLime = drawLimitLime;
	}

	public void setDuration(float duration) {
		mDuration = duration;
		// Changing the duration also resets the max limit to the full duration.
		setMaxLimit(duration);
	}

	public void setLimit(float minValue, float maxValue) {
		setMinLimit(minValue);
		setMaxLimit(maxValue);
	}
	
	public void setMaxLimit(float value) {
		// The limit is capped at the current duration, so set the duration before the limits.
		// Limits take effect only at the next progress refresh; the current progress is not moved.
		mMaxLimit = Math.min(value, mDuration);
	}
		
	public void setMinLimit(float value) {
		mMinLimit = Math.max(value, 0);
	}

	public void setProgress(float progress) {
		setProgress(progress, false);
	}

	/** aware that the method should be called when duration has also been set */
	public void setProgress(float progress, boolean fromUser) {
		refreshProgress(progress, fromUser);
	}

	public void setSeekable(boolean value) {
		mIsSeekable = value;
	}

	public void setThumbVisible(boolean value) {
		mThumb.setVisibility(value ? 1 : 3);
		// Layout is requested because the height in onMeasure depends on the thumb's visibility.
		mThumb.requestLayout();
	}

	public static interface TimeLineChangeListener {

		/** on changing progress */
		public void onProgressChanges(TimeLine timeLine, float progress, boolean fromUser);

		/** on changing touch up/down for track */
		public void onTrackingTouchChanged(TimeLine timeLine, boolean isTouchTrack);
	}
}
