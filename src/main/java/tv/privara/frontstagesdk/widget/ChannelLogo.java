package tv.privara.frontstagesdk.widget;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;
import com.squareup.picasso.RequestCreator;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.SizeHelper;

/**
 * Channel logo actor: [ChannelNumber][ChannelName]
 *                                     [    Logo 	 ]
 * In case if the logo collapses too much, the ChannelName should be hidden.
 * Normally the Logo field is on the full width of the parent.
 */
public class ChannelLogo extends a_2 {
	private static final int COMPONENTS_MARGIN = SizeHelper.getDPScaledDimen(R.dimen.default_components_margin) / 2;

	private static final int DEFAULT_FONT_SIZE = SizeHelper.getDPScaledDimen(R.dimen.channel_logo_view_default_font_size);
	private static final int DEFAULT_LOGO_HEIGHT = SizeHelper.getDPScaledDimen(R.dimen.channel_logo_view_default_logo_height);
	public static final int LOUPE_FONT_SIZE = SizeHelper.getDPScaledDimen(R.dimen.channel_logo_view_loupe_font_size);
	public static final int LOUPE_LOGO_HEIGHT = SizeHelper.getDPScaledDimen(R.dimen.channel_logo_view_loupe_logo_height);

	public WebImage logoImage;
	private TextActor channelNumberText;
	private TextActor channelNameText;
	private ImageActor customImage;
	private LinearGroup linearGroup;

	/**
	 * @return channel logo with default size. It is fixed width-wise. The height is calculated
	 *   depending on fonts sizes and LOGO_HEIGHT. The ChannelName is not visible by default.
	 *   Use createDefault(true) if you need to show it.
	 */
	public static ChannelLogo createDefault() {
		return createDefault(false);
	}

	/**
	 * @param visibleChannelName - True if ChannelName should be rendered
	 */
	public static ChannelLogo createDefault(boolean visibleChannelName) {
		ChannelLogo chLogo = new ChannelLogo(null);
		chLogo.channelNameText.setVisibility(visibleChannelName ? 1 : 2);
		chLogo.channelNumberText.setFontSize(DEFAULT_FONT_SIZE);
		chLogo.logoImage.setDesiredSize(-1, DEFAULT_LOGO_HEIGHT);
		chLogo.customImage.setDesiredSize(-2, DEFAULT_FONT_SIZE);
		chLogo.customImage.setMargin(COMPONENTS_MARGIN, 0, 0, 0);
		return chLogo;
	}

	/**
	 * @return channel logo with loupe size. It is fixed width-wise. The height is calculated
	 *   depending on fonts sizes and LOGO_HEIGHT. The ChannelName is visible by default.
	 *   Use createLoupe(false) if you need to hide it.
	 */
	public static ChannelLogo createLoupe() {
		return createLoupe(true);
	}

	/**
	 * @param visibleChannelName - True if ChannelName should be rendered
	 */
	public static ChannelLogo createLoupe(boolean visibleChannelName) {
		ChannelLogo chLogo = new ChannelLogo(null);
		chLogo.logoImage.setDesiredSize(-1, LOUPE_LOGO_HEIGHT);
		chLogo.channelNameText.setVisibility(visibleChannelName ? 1 : 2);
		chLogo.channelNumberText.setFontSize(LOUPE_FONT_SIZE);
		chLogo.channelNameText.setFontSize(LOUPE_FONT_SIZE);
		chLogo.customImage.setDesiredSize(-2, LOUPE_FONT_SIZE);
		chLogo.customImage.setMargin(COMPONENTS_MARGIN, 0, 0, 0);
		return chLogo;
	}

	/**
	 * Builds a logo that fits a fixed height. If the number, name, two margins and the loupe logo
	 * height do not fit, only the logo is kept.
	 */
	public static ChannelLogo create(int height, boolean hasCustomImage, int customImageDrawable) {
		ChannelLogo chLogo = createDefault(true);
		chLogo.setDesiredSize(-2, height);

		// Set custom image visibility before height calculation
		chLogo.setCustomImageVisible(hasCustomImage);
		chLogo.setCustomImageResource(customImageDrawable);

		// Both text specs are built from (0, 0), so the texts are measured without a size limit to
		// get their natural heights.
		chLogo.channelNumberText.measure(b_2.c.c(0,0), b_2.c.c(0,0));
		chLogo.channelNameText.measure(b_2.c.c(0,0), b_2.c.c(0,0));

		// Example: text heights of 20 and 20, a margin of 4 and a logo height of 60 need 108. A
		// height of 100 keeps only the logo.
		int sumChild = chLogo.channelNumberText.getMeasuredHeight() + COMPONENTS_MARGIN
				+ chLogo.channelNameText.getMeasuredHeight() + COMPONENTS_MARGIN
				+ LOUPE_LOGO_HEIGHT;
		if (height < sumChild) { // don't show the ChannelName
			chLogo.channelNameText.setVisibility(2);
			chLogo.channelNumberText.setVisibility(2);
			chLogo.customImage.setVisibility(2);
			// no space for image whith proper aspect ration - squeez it
			if (LOUPE_LOGO_HEIGHT > height)
				chLogo.logoImage.setDesiredSize(-1, height);
		}

		// Smooth showing of recycled logo
		chLogo.logoImage.setUseFadeAnimation(true);
		return chLogo;
	}

	public ChannelLogo(String name) {
		super(name);

		// The linear group is centered vertically (gravity 16). The custom image is placed by hand
		// in onLayout.
		setLayoutWithGravity(true);
		setInterceptable(true);

		linearGroup = new LinearGroup(null);
		// Width -1 makes the logo fill the parent's width. Height -2 lets the column take its
		// natural height.
		linearGroup.setDesiredSize(-1, -2);
		linearGroup.setGravity(Gravity.CENTER_VERTICAL);
		linearGroup.setOrientation(1);
		linearGroup.setDividerSize(COMPONENTS_MARGIN);
		linearGroup.setBaseLineAligned(true);
		linearGroup.touchable = false;

		channelNumberText = new TextActor(null);
		channelNameText = new TextActor(null);
		
		logoImage = new WebImage(null);
		logoImage.setScaleType(ImageActor.ScaleType.FIT_CENTER);
		// The fade is off by default. create() turns it on for recycled logos.
		logoImage.setUseFadeAnimation(false);

		linearGroup.addActor(channelNumberText);
		linearGroup.addActor(channelNameText);
		linearGroup.addActor(logoImage);

		customImage = new ImageActor(null);
		customImage.setHasMipmap(true);
		customImage.setVisibility(1);
		customImage.touchable = false;

		addActor(linearGroup);
		addActor(customImage);
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		// Align custom image with ChannelNumberText
		b_2.e layouter = getLayouter(customImage);
		// The custom image is aligned with the channel number and placed to its right.
		layouter.c(channelNumberText);
		layouter.o(channelNumberText);

		// Compensate for the vertical centering of the linear group
		customImage.y += (height - linearGroup.getMeasuredHeight()) / 2;
	}

	public void recycle() {
		// Stops any pending image load for this view before its bitmap is released, so a late load
		// does not land on a recycled logo.
		TheApplication.getPicasso().cancelRequest(logoImage);
		logoImage.recylce();
	}

	public void setChannel(ChannelModel model) {
		channelNumberText.setText(String.valueOf(model.number));
		channelNameText.setText(model.getName());
		RequestCreator creator = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(model.srcImgFile));
		// Loads the channel logo from model.srcImgFile into logoImage through Picasso.
		creator.into(logoImage);
	}

	public void setCustomImageResource(int resId) {
		customImage.setImageResource(resId);
	}

	public void setCustomImageVisible(boolean visible) {
		customImage.setVisibility(visible ? 1 : 2);
	}
}
