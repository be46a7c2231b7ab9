/*
 * Measures, wraps and draws bitmap-font text, with optional horizontal marquee scrolling for text
 * that does not fit. onMeasure picks and scales the font, builds the laid-out text and its bounds,
 * sets the size and records the alignments used by draw, then either schedules scrolling after a
 * delay or decides whether to clip. act moves the scroll offset left a fixed step per call, and
 * draw renders either aligned text or two copies separated by mLargeTextDivider so the loop looks
 * continuous. Size-affecting setters call requestLayout, which also stops any running scroll.
 */
package tv.privara.frontstagesdk.widget;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.MySpriteBatch;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.animations.SimpleDelayAction;
import tv.privara.frontstagesdk.util.BitmapFonts;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class TextActor extends b_2 implements Textable {



	public final static float DEFAULT_SCROLL_TIMEOUT = 1.0f;
	public final static float DEFAULT_SCROLL_STEP    = 1.0f;
	public final static int DEFAULT_LARGE_TEXT_DIVIDER = 100;

	public final static int UNLIMITED_LINES = -1;

	/** text measured when there is no text, to get the line height */
	private static final String NULL_TEXT_MEASURE = "qW";

	private String mText = null;
	private String mLayoutText = null;
	private int mPadding = 0;
	/**
	 * mMaxLines of UNLIMITED_LINES (or anything below it) means no cap. setLineCount keeps
	 * mMinLines at least 1.
	 */
	private int mMinLines = 1, mMaxLines = UNLIMITED_LINES;

	private BitmapFont.HAlignment mHAlignment = BitmapFont.HAlignment.LEFT;
	private VAlignment mVAlignment = VAlignment.UP;
	private BitmapFont.TextBounds mLayoutBounds = new BitmapFont.TextBounds();
	/** simple label - fit to one line or make it fit */
	private boolean mSingleLine = false; 
	/** type of font to use */
	private FontStyle mFontStyle = FontStyle.BOOK;
	/** font used for drawing */
	private BitmapFont mFont = getFont(mFontStyle);
	/** font size before scaling */
	private float mFontSize = SizeHelper.getDPScaledDimen(R.dimen.default_font_size_medium);
	/** flag for clipping this actor's drawing area */
	private boolean mNeedToClip = false;
	/** reset scrolling when detached from stage */
	private boolean mResetScrollOnDetached = false;
	/** scroll the text horizontally when it is too long */
	private boolean mScrollHorizontal = false;
	/** step of scrolling every frame */
	private float mScrollStep = DEFAULT_SCROLL_STEP;
	/** scrolling state */
	private boolean mScrolling = false;
	/** current scroll's value */
	private float mScroll = 0f;
	/** text alignment used by the last layout */
	private BitmapFont.HAlignment mLayoutedHAlignment = mHAlignment;
	/**
	 * These copies are what draw uses. startScrollWithDelay can force the horizontal copy to LEFT
	 * while the requested mHAlignment stays untouched.
	 */
	private VAlignment mLayoutedVAlignment = mVAlignment;
	/** divider of two the same texts, when needs to scroll */
	private int mLargeTextDivider = DEFAULT_LARGE_TEXT_DIVIDER;
	/** if we can not fit text to the available width, this flag defines, if we need to mask text with 
	 * ellipses or just cut it off */
	private boolean mEllipsis = false;
	/**
	 * Ratio of the requested size to the font's own size, computed in onMeasure and applied to the
	 * font again in draw before rendering.
	 */
	private float mFontScale;
	/**
	 * Rounded from the font scale in onMeasure. It is subtracted in the height formulas and shifts
	 * the vertical text position in draw.
	 */
	private int mSpreadCompensate;
	public boolean debug = false;
	RectangleShape mShapeActor;

	public enum FontStyle {
		BOLD, BOOK, ExLt
	}

	public enum VAlignment {
		UP, CENTER, DOWN
	}
	
	/**
	 * Runs when the scroll delay action completes and switches scrolling on from offset 0.
	 */
	private SimpleDelayAction.ActionListener mDelayScroll = new SimpleDelayAction.ActionListener() {
		@Override
		public void onFinished() {
			startScroll();
		}
	};
	/**
	 * Kept so the next onMeasure can remove a pending delay before possibly scheduling a new one.
	 */
	private a_2 mScrollDelayAction = null;

	//----------------------------------------------------------------------------------------------

	private void checkForRelayout() {
		requestLayout();
	}
	//----------------------------------------------------------------------------------------------

	public TextActor(String name) {
		super(name);
		setShouldBeInLayoutProcess(true);
	}

	public static BitmapFont getFont(FontStyle fontStyle) {
		BitmapFonts bitmapFonts = BitmapFonts.getInstance();
		switch (fontStyle) {
		case BOLD:
			return bitmapFonts.getBold();
		case BOOK:
			return bitmapFonts.getBook();
		case ExLt:
			return bitmapFonts.getExLt();
		default:
			return bitmapFonts.getBook();
		}
	}

	/**
	 * Height for a given line count, including padding on both sides. onMeasure uses it to apply
	 * the minimum and maximum line limits.
	 */
	private int getHeightByLines(int lineCount) {
		return mPadding * 2 + (int) (mFont.e() + (lineCount - 1) * mFont.j()
				- mFont.g() * 2.0F - mSpreadCompensate * 2);
	}

	private float getSpreadCompensateFromScale(float scale) {
		return scale * (mFont.h() * 2);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void act(float delta) {
		super.act(delta);
		// The offset moves by mScrollStep on each call, regardless of delta. It resets after
		// passing one text width plus the divider; with width 300, divider 100 and step 1, that is
		// after 400 calls.
		if(mScrollHorizontal && mScrolling) {
			if(mLayoutBounds != null) {
				mScroll -= mScrollStep;
				if (mScroll <= -(mLayoutBounds.width + mLargeTextDivider)) mScroll = 0f;
			}
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (debug) {
			if (mShapeActor == null) {
				mShapeActor = new RectangleShape(null);
				mShapeActor.setColor(new com.badlogic.gdx.graphics.b_2(1, 1.f, 0, 0.5f));
			}
			mShapeActor.setPosition((int) x, (int) y);
			mShapeActor.setSize(getMeasuredWidth(), getMeasuredHeight());
			mShapeActor.draw(batch, color.d * parentAlpha);
		}
		if (mLayoutBounds == null) return;

		if (mText == null || mText.length() <= 0) return;

		if (mLayoutText == null || mLayoutText.length() <= 0) return;

		boolean scissorsSet = false;
		// Flushing first keeps earlier batched draws out of this actor's clip area.
		if(mNeedToClip) {
			batch.flush();
			scissorsSet = clipBegin(x, y, getMeasuredWidth(), getMeasuredHeight());
		}

		mFont.s(mFontScale);
		com.badlogic.gdx.graphics.b_2 c = color;
		mFont.setColor(c.a, c.b, c.c, c.d * parentAlpha);

		float topY;
		// The layouted vertical alignment chooses the baseline. UP is the default case, so it
		// applies to any unmatched value.
		switch (mLayoutedVAlignment) {
		case CENTER:
			topY = y + (getMeasuredHeight() + mLayoutBounds.height) / 2F + mSpreadCompensate / 2;
			break;
		case DOWN:
			topY = y + (mLayoutBounds.height - mFont.g() - mSpreadCompensate * 2 / 3) + mPadding;
			break;
		default:
			topY = y - mPadding + (getMeasuredHeight() + mFont.g() + mSpreadCompensate * 3 / 2);
			break;
		}
		// When not scrolling, text is aligned inside the measured width using the layouted
		// horizontal alignment.
		if(!mScrollHorizontal || !mScrolling) {
			mFont.c(batch, mLayoutText, x, topY, getMeasuredWidth(), mLayoutedHAlignment);
		} else {
			// xPos is the right edge of the first copy relative to x. The first copy is drawn
			// while that edge is not left of x, and the second follows one divider later while its
			// start is within the width. With width 300, divider 100 and scroll -250: xPos is 50
			// and the second copy starts at x + 150.
			float xPos = mLayoutBounds.width + mScroll;
			if(xPos >= 0) {
				mFont.b(batch, mLayoutText, x + mScroll, topY);
			}
			if(mLargeTextDivider + xPos < getMeasuredWidth())
				mFont.b(batch, mLayoutText, x + xPos + mLargeTextDivider, topY);
		}

		// set the sprite batch smoothing for distance field fonts
		if(mFont.m()) {
			((MySpriteBatch) batch).setDistanceFieldSmoothing(1f / (mFont.h() * 2.0f) / mFontScale);
		}

		// clipEnd is only called when clipBegin reported that clipping was set.
		if(mNeedToClip && scissorsSet) {
			batch.flush();
			clipEnd();
		}
	}

	@Override
	public com.badlogic.gdx.graphics.b_2 getColor() {
		return color;
	}

	@Override
	public float getFontSize() {
		return mFontSize;
	}
	
	@Override
	public FontStyle getFontStyle() {
		return mFontStyle;
	}

	public BitmapFont.HAlignment getHorizontalAlignment() {
		return mHAlignment;
	}

	public int getLargeTextDivider() {
		return mLargeTextDivider;
	}

	public String getLayoutText() {
		return mLayoutText;
	}

	public int getPadding() {
		return mPadding;
	}

	public float getScrollStep() {
		return mScrollStep;
	}

	@Override
	public String getText() {
		return mText;
	}

	public VAlignment getVerticalAlignment() {
		return mVAlignment;
	}

	public boolean isResetScrollOnDetached() {
		return mResetScrollOnDetached;
	}

	public boolean isScrollHorizontal() {
		return mScrollHorizontal;
	}

	@Override
	public boolean isSingleLine() {
		return mSingleLine;
	}

	//----------------------------------------------------------------------------------------------

	@Override
	protected void onDetachedFromStage() {
		super.onDetachedFromStage();

		// resetScroll clears every action on this actor, not only the scroll delay.
		if (mResetScrollOnDetached) {
			resetScroll();
		}
	}

	/**
	 * All layout state is computed in onMeasure, so nothing happens here.
	 */
	@Override
	public void onLayout(int width, int height) {
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int maxWidth;
		// mode values: 1073741824 exactly, Integer.MIN_VALUE at most, 0 unspecified
		int widthMode = b_2.c.a(widthMeasureSpec);
		maxWidth = b_2.c.b(widthMeasureSpec);

		// The font is fetched again on each measure so a changed font style takes effect.
		mFont = getFont(mFontStyle);

		// The font is scaled before measuring so the text bounds reflect mFontSize.
		mFont.s(mFontSize / mFont.i());

		int suggestedWidth = 0;
		if (mText != null && mText.length() > 0) {
			// Single-line text is flattened first, then ellipsized only when the width is bounded
			// (exact or at most) and the text is wider than allowed.
			if (mSingleLine) {

				mLayoutText = GdxHelper.makeSingleLine(mText);
				mLayoutBounds.set(mFont.k(mLayoutText));
				suggestedWidth = (int) Math.ceil(mLayoutBounds.width);
				if (mEllipsis && (widthMode == View.MeasureSpec.EXACTLY || widthMode == Integer.MIN_VALUE)) {
					if (suggestedWidth > maxWidth) {
						mLayoutText = GdxHelper.ellipsizeText(mLayoutText, mFont, maxWidth);
						mLayoutBounds.set(mFont.k(mLayoutText));
						suggestedWidth = (int) Math.ceil(mLayoutBounds.width);
					}
				}

			} else {

				// Bounded widths are cut to mMaxLines or wrapped, while an unspecified width keeps
				// the raw text. Any other mode value leaves the laid-out text from the previous
				// measure.
				switch (widthMode) {
				case View.MeasureSpec.EXACTLY:
				case Integer.MIN_VALUE:
					if (mMaxLines > UNLIMITED_LINES) {
						mLayoutText = GdxHelper.cutText(mText, mFont, maxWidth, mMaxLines, mEllipsis);
					} else {
						mLayoutText = GdxHelper.wrapText(mText, mFont, maxWidth);
					}
					break;
				case 0: mLayoutText = mText; break;
				}

				mLayoutBounds.set(mFont.k(mLayoutText));
				suggestedWidth = (int) Math.ceil(mLayoutBounds.width);
			}
		} else {
			// Empty text still measures a sample string to get a line height, but has zero width,
			// so it never triggers scrolling.
			mLayoutText = null;
			mLayoutBounds.set(mFont.k(NULL_TEXT_MEASURE));
			mLayoutBounds.width = 0;
			suggestedWidth = 0;
		}
		mFontScale = mFontSize / mFont.i();
		mSpreadCompensate = Math.round(getSpreadCompensateFromScale(mFontScale));
		suggestedWidth += (mPadding * 2);
		int suggestedHeight = mPadding * 2 +
				Math.round(mLayoutBounds.height - mFont.g() * 2.0f - mSpreadCompensate * 2); // height of drawing and height of white-spaces on the bottom and on the top
		// The minimum height and minimum line count can only raise the height, and the line cap is
		// applied last, so a line cap can bring the result below the minimum height.
		suggestedHeight = Math.max(getMinimumHeight(), suggestedHeight);

		if (mMinLines > 1) {
			suggestedHeight = Math.max(getHeightByLines(mMinLines), suggestedHeight);
		}

		if (mMaxLines > UNLIMITED_LINES) {
			suggestedHeight = Math.min(suggestedHeight, getHeightByLines(mMaxLines));
		}

		setSize(resolveSize(suggestedWidth, widthMeasureSpec), resolveSize(suggestedHeight, heightMeasureSpec));

		mLayoutedHAlignment = mHAlignment;
		mLayoutedVAlignment = mVAlignment;

		// Removing the pending delay keeps repeated measures from stacking several delayed scroll
		// starts.
		removeAction(mScrollDelayAction, false);

		// When the text fits horizontally, clipping is only needed if it is taller than the
		// measured height. When it does not fit, startScrollWithDelay has already turned clipping
		// on.
		if(!startScrollWithDelay()) {
			mNeedToClip = mLayoutBounds.height > getMeasuredHeight();
			stopScroll();
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void onTouchEvent(b_2.f e) {
		super.onTouchEvent(e);
		switch(e.a) {
		case 1:				
			if (clickListener != null) clickListener.onClick(TextActor.this);
			break;
		}
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		// Any relayout stops scrolling; the next onMeasure decides again whether to schedule it.
		stopScroll();
	}

	public void resetScroll() {
		clearActions();
		stopScroll();
	}

	/**
	 * All actions are cleared before a new delayed scroll is scheduled, which only happens if the
	 * text still does not fit.
	 */
	public void restartScroll() {
		resetScroll();
		startScrollWithDelay();
	}

	@Override
	public void setAlignment(BitmapFont.HAlignment hAlignment) {
		mHAlignment = hAlignment;
		requestLayout();
	}

	@Override
	public void setAlignment(BitmapFont.HAlignment hAlignment, VAlignment vAlignment) {
		mHAlignment = hAlignment;
		mVAlignment = vAlignment;
		requestLayout();
	}

	@Override
	public void setAlignment(VAlignment vAlignment) {
		mVAlignment = vAlignment;
		requestLayout();
	}

	private ClickListener clickListener;

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void setColor(com.badlogic.gdx.graphics.b_2 color) {
		this.color.d(color);
	}

	public void setDPScaledFontSize(int dimenSize) {
		setFontSize(SizeHelper.getDPScaledDimenSize(dimenSize));
	}

	public void setDPScaledResourceFontSize(int resourceId) {
		setFontSize(SizeHelper.getDPScaledDimen(resourceId));
	}

	public void setEllipsis(boolean ellipsis) {
		mEllipsis = ellipsis;
	}

	@Override
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
		requestLayout();
	}

	@Override
	public void setFontStyle(FontStyle fontStyle) {
		mFontStyle = fontStyle;
		requestLayout();
	}

	public void setLargeTextDivider(int largeTextDivider) {
		mLargeTextDivider = largeTextDivider;
	}

	public void setLineCount(int minLines, int maxLines) {
		if (minLines < 1) minLines = 1;
		// minLines is raised to 1, and a relayout only happens on an actual change. A maxLines
		// below UNLIMITED_LINES behaves as unlimited.
		if(minLines != mMinLines || maxLines != mMaxLines) {
			mMinLines = minLines;
			mMaxLines = maxLines;
			requestLayout();
		}
	}

	public void setPadding(int padding) {
		mPadding = padding;
		requestLayout();
	}

	public void setResetScrollOnDetached(boolean reset) {
		this.mResetScrollOnDetached = reset;
	}

	@Override
	public void setResourceFontSize(int fontSizeResourceId) {
		setFontSize(MiscHelper.getIntPixelDimen(fontSizeResourceId));
	}

	public void setScrollHorizontal(boolean value) {
		mScrollHorizontal = value;
	}

	public void setScrollStep(float step) {
		mScrollStep = step;
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		mSingleLine = singleLine;
		requestLayout();
	}

	public void setText(int textResourceId) {
		setText(TextHelper.getString(textResourceId));
	}

	@Override
	public void setText(String text) {
		// Identical text skips relayout. Null is stored as an empty string, so passing null while
		// the text is already empty still triggers a relayout.
		if (mText != null && mText.equals(text)) return;

		mText = text != null ? text : "";
		checkForRelayout();
	}

	protected void startScroll() {
		mScroll = 0;
		mScrolling = true;
	}

	protected boolean startScrollWithDelay() {
		// Scrolling is needed when the text is wider than the inner width. With bounds width 250,
		// measured width 200 and padding 10: 250 > 180, so it is true.
		boolean needScroll = mLayoutBounds.width > getMeasuredWidth() - (mPadding * 2);
		if(needScroll) {
			mNeedToClip = true;
			// Without horizontal scrolling, the method still returns true, so the caller keeps
			// clipping on and the text is simply cut off.
			if(mScrollHorizontal) {
				mLayoutedHAlignment = BitmapFont.HAlignment.LEFT;
				action(mScrollDelayAction = SimpleDelayAction.$(mDelayScroll, DEFAULT_SCROLL_TIMEOUT));
			}
			return true;
		}
		return false;
	}

	/**
	 * Resetting the offset makes the next scroll start from the text's normal position.
	 */
	protected void stopScroll() {
		mScrolling = false;
		mScroll = 0f;
	}

	//----------------------------------------------------------------------------------------------

	public interface ClickListener {
		public void onClick(TextActor textActor);
	}
}
