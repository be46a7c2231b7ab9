/*
 * Draws a text label with an optional filled background behind it and a four-segment border on
 * top, each drawn by resizing a RectangleShape to the measured bounds. Both shapes copy the
 * actor's own alpha component before drawing, so they fade with the text. setFocus switches font
 * style and color together, and the overridden setColor keeps the border in the text color.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

/** Actor that represents a button with the text. It will change text alpha value when it touched */
public class TextButton extends TextActor {

	// border thickness for border around the button
	private static final int BORDER_THICKNESS = MiscHelper.getPixelDimen(R.dimen.text_button_border_thickness);
	private static final int DEFAULT_PADDING = MiscHelper.getPixelDimen(R.dimen.text_button_default_padding);

	private final RectangleShape mBackground = new RectangleShape(null);
	private final RectangleShape mBorderLine = new RectangleShape(null);

	/**
	 * Defaults: border drawn, background not drawn, not focused.
	 */
	private boolean mDrawBackground = false, mDrawBorder = true, mIsFocused = false;
	
	public TextButton(String name) {
		super(name);
		setText("BUTTON");
		setPadding(DEFAULT_PADDING);
		setAlignment(BitmapFont.HAlignment.CENTER, VAlignment.CENTER);
		setChangeAlphaOnTouch(true);
	}	
	
	/**
	 * Lets code fire the click listener directly; nothing happens when no listener is registered.
	 */
	public void click() {
		b_2.b_3 listener = getActorClickListener();
		if (listener != null) {
			listener.onActorClicked(this);
		}
	}

	@Override
	public void draw(a_2 batch, float parentAlpha) {
		if (mDrawBackground) {
			mBackground.color.d = color.d; // set alpha value
			mBackground.setSize(getMeasuredWidth(), getMeasuredHeight());
			mBackground.setPosition(getLeft(), getBottom());
			mBackground.draw(batch, parentAlpha);
		}
		
		// The text is drawn between the two shapes, so the background sits under it and the border
		// over it.
		super.draw(batch, parentAlpha);
		
		if (mDrawBorder) {
			// One shape is resized and moved for each side. The sides form a pinwheel with no
			// overlap, so no corner is drawn twice. With width 100, height 40 and thickness 2:
			// left covers x 0–2, y 2–40; top covers x 2–100, y 38–40; right covers x 98–100, y
			// 0–38; bottom covers x 0–98, y 0–2.
			mBorderLine.color.d = color.d; // set alpha value
			
			// left
			mBorderLine.setSize(BORDER_THICKNESS, getMeasuredHeight() - BORDER_THICKNESS);
			mBorderLine.setPosition(getLeft(), getBottom() + BORDER_THICKNESS);
			mBorderLine.draw(batch, parentAlpha);
	
			// top
			mBorderLine.setSize(getMeasuredWidth() - BORDER_THICKNESS, BORDER_THICKNESS);
			mBorderLine.setPosition(getLeft() + BORDER_THICKNESS, getTop() - BORDER_THICKNESS);
			mBorderLine.draw(batch, parentAlpha);
	
			// right
			mBorderLine.setSize(BORDER_THICKNESS, getMeasuredHeight() - BORDER_THICKNESS);
			mBorderLine.setPosition(getRight() - BORDER_THICKNESS, getBottom());
			mBorderLine.draw(batch, parentAlpha);
	
			// bottom
			mBorderLine.setSize(getMeasuredWidth() - BORDER_THICKNESS, BORDER_THICKNESS);
			mBorderLine.setPosition(getLeft(), getBottom());
			mBorderLine.draw(batch, parentAlpha);
		}
	}

	public boolean isFocused() {
		return mIsFocused;
	}

	public void setBackgroundColor(com.badlogic.gdx.graphics.b_2 color) {
		mBackground.setColor(color);
	}
	
	@Override
	public void setColor(com.badlogic.gdx.graphics.b_2 color) {
		super.setColor(color);
		// The border follows the text color; the background color is set on its own through
		// setBackgroundColor.
		mBorderLine.setColor(color);
	}
	
	public void setDrawBackground(boolean drawBackground) {
		mDrawBackground = drawBackground;
	}
	
	public void setDrawBorder(boolean drawBorder) {
		mDrawBorder = drawBorder;
	}
	
	public void setFocus(boolean active) {
		mIsFocused = active;
		// The setColor override recolors the border along with the text.
		setFontStyle(active ? FontStyle.BOLD : FontStyle.BOOK);
		setColor(MiscHelper.colorFrom(active ? R.color.active_color : R.color.non_active_color));
	}
}
