/*
 * Creates an e and its FrameLayout params. Font scale and a_2 style come from the system
 * CaptioningManager on API 19 and above, and from the defaults 1.0 and a_2.g below that.
 */
package tv.privara.frontstagesdk.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.accessibility.CaptioningManager;
import android.widget.FrameLayout;

import com.google.android.exoplayer.z.a_2;
import com.google.android.exoplayer.z.e;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

class SubsView {

	/**
	 * Private constructor, since only the static helpers are used.
	 */
	private SubsView() {

	}

	@SuppressLint("NewApi")
	public static e create(Context context) {
		e subsView = new e(context);
		float fontScale = 1.0f;
		a_2 style = a_2.g;

		if (Build.VERSION.SDK_INT >= 19) {
			fontScale = getCaptionFontScaleV19(context);
			style = getCaptionStyleCompatV19(context);
		}

		subsView.setStyle(style);
		subsView.setFontScale(fontScale);

		return subsView;
	}

	public static FrameLayout.LayoutParams createLayout() {
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// Fills the parent but anchors to the bottom centre, inset by four margins read as pixel
		// sizes from dimension resources.
		layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		int subsMarginBottom = MiscHelper.getPixelDimen(R.dimen.player_subs_margin_bottom);
		int subsMarginRight = MiscHelper.getPixelDimen(R.dimen.player_subs_margin_right);
		layout.setMargins(MiscHelper.getPixelDimen(R.dimen.player_subs_margin_left), MiscHelper.getPixelDimen(R.dimen.player_subs_margin_top),
				subsMarginRight, subsMarginBottom);

		return layout;
	}

	/**
	 * Requires API 19 for CaptioningManager, and create calls it only after checking the SDK
	 * level.
	 */
	@TargetApi(19)
	public static float getCaptionFontScaleV19(Context context) {
		CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
		return captioningManager.getFontScale();
	}

	@TargetApi(19)
	public static a_2 getCaptionStyleCompatV19(Context context) {
		CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
		// Turns the user's CaptioningManager style into an a_2 through a_2.a.
		return a_2.a(captioningManager.getUserStyle());
	}

}
