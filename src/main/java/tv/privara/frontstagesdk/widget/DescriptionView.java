/*
 * Scrollable description block whose content is a single TextActor, inset by margins read from
 * dimension resources. The setters forward alignment, font size and text to that actor.
 */
package tv.privara.frontstagesdk.widget;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

public class DescriptionView extends ScrollGroup {
	private final TextActor mDescriptionText;

	private static final int LEFT_RIGHT_MARGIN = MiscHelper.getPixelDimen(R.dimen.vod_asset_tab_content_left_right_margin);
	public static final int TOP_BOTTON_MARGIN = MiscHelper.getPixelDimen(R.dimen.vod_asset_tab_content_top_bottom_margin);

	public DescriptionView(String name) {
		super(name);

		setDesiredSize(-1, -1);
		// The horizontal value is passed twice, then the vertical value twice.
		setMargin(LEFT_RIGHT_MARGIN, LEFT_RIGHT_MARGIN, TOP_BOTTON_MARGIN, TOP_BOTTON_MARGIN);

		mDescriptionText = new TextActor(null);
		mDescriptionText.touchable = false;
		mDescriptionText.setDesiredSize(-1, -2);
		mDescriptionText.setGravity(Gravity.CENTER);
		mDescriptionText.setAlignment(BitmapFont.HAlignment.LEFT);
		mDescriptionText.setResourceFontSize(R.dimen.vod_asset_description_font_size);

		// The text is set as content only after it is fully configured.
		setContent(mDescriptionText);
	}

	/**
	 * Returns the actor itself, so callers can change settings that these setters do not cover.
	 */
	public TextActor getTextView() {
		return mDescriptionText;
	}

	public void setAligment(BitmapFont.HAlignment alignment) {
		mDescriptionText.setAlignment(alignment);
	}

	public void setResourceFontSize(int resId) {
		mDescriptionText.setResourceFontSize(resId);
	}

	public void setText(String text) {
		mDescriptionText.setText(text);
	}
}
