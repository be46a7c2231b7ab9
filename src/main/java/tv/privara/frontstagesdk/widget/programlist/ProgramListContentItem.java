/*
 * Builds one expanded entry of a program list: a poster, a scrollable description with a loading
 * spinner, a progress timeline, a time range, a PVR button and a reminder icon. The constructor
 * creates and adds every child once, and setProgram fills them for a given program and channel.
 * Because the poster click handler, keyUp and startRecordOrderScreen all read mProgram, setProgram
 * must run before the entry takes clicks or keys. onMeasure adds the height of the row under the
 * poster to the base height, and onLayout pins the poster at CONTENT_OFFSET and places the other
 * children relative to the poster or the timeline.
 */
package tv.privara.frontstagesdk.widget.programlist;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;
import com.squareup.picasso.RequestCreator;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.ProgramDescriptionCache;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.MediaItemModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.PvrButton;
import tv.privara.frontstagesdk.widget.ScrollGroup;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TimeLine;
import tv.privara.frontstagesdk.widget.WebImage;

public class ProgramListContentItem extends a_2 {
	
	private final static int DEFAULT_MARGIN =   MiscHelper.getPixelDimen(R.dimen.default_components_margin);
	private final static int PVR_ICON_SIZE =    MiscHelper.getPixelDimen(R.dimen.program_pvr_icon_size);
	private final static int POSTER_WIDTH =    MiscHelper.getPixelDimen(R.dimen.frame_poster_width);
	private final static int POSTER_HEIGHT =    MiscHelper.getPixelDimen(R.dimen.frame_poster_height);
	/**
	 * Horizontal inset on each side, 15% of the screen width; on a 1920-pixel screen this is (int)
	 * 288.0 = 288.
	 */
	private final static int CONTENT_OFFSET =   (int) (MiscHelper.getScreenWidth() * 0.15f);
	/**
	 * The description takes the width left after the poster, the gap beside it and both insets;
	 * for example 1920 - 300 - 20 - 2*288 = 1024.
	 */
	private final static int DESCRIPTION_WIDTH =    MiscHelper.getScreenWidth() - POSTER_WIDTH - DEFAULT_MARGIN - CONTENT_OFFSET * 2;
	private final static int DESCRIPTION_HEIGHT =   POSTER_HEIGHT;
	
	private GLListener mGLListener;
	private ProgramModel mProgram;
	
	private WebImage mPoster;
	private TextActor mDescription;
	private ScrollGroup mDescriptionContainer;
	private Spinner mTextSpinner;
	private TimeLine mTimeLine;
	private TextActor mTimeRange;
	private PvrButton mPvrButton;
	private ImageActor mRemindIcon;
	
	public ProgramListContentItem(GLListener glListener) {
		super((String) null);
		mGLListener = glListener;
		setLayoutWithGravity(true);
		
		mPoster = new WebImage((String) null);
		mPoster.touchable = true;
		mPoster.setDesiredSize(POSTER_WIDTH, POSTER_HEIGHT);
		mPoster.setGravity(Gravity.LEFT | Gravity.TOP);
		mPoster.setChangeAlphaOnTouch(true);
		// Analytics are sent only when the channel is found in ChannelsCache, but the program
		// click is handled either way.
		mPoster.setActorClickListener(new b_2.b_3() {
			@Override
			public void onActorClicked(b_2 v) {
				MediaItemModel channel = ChannelsCache.getInstance().getChannel(mProgram.channelId);
				if (channel != null) {
					AnalyticsManager.channelSelectEventFromProgramList(channel.getName());
				}

				ProgramModel.handleProgramClick(mGLListener, mProgram);
			}
		});
		addActor(mPoster);
		
		mDescriptionContainer = new ScrollGroup((String) null);
		mDescriptionContainer.setDesiredSize(DESCRIPTION_WIDTH, DESCRIPTION_HEIGHT);
		mDescriptionContainer.setMargin(DEFAULT_MARGIN, 0, 0, 0);
		addActor(mDescriptionContainer);
		
		mDescription = new TextActor((String) null);
		mDescription.touchable = false;
		mDescription.setDesiredSize(-1, -2);
		mDescription.setGravity(Gravity.CENTER);
		mDescription.setAlignment(BitmapFont.HAlignment.LEFT);
		mDescription.setResourceFontSize(R.dimen.program_description_font_size);
		mDescriptionContainer.setContent(mDescription);
		
		mTextSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.SMALL, true);
		addActor(mTextSpinner);
		
		mTimeLine = new TimeLine((String) null);
		// Spans the poster, the gap and the description, so the timeline is as wide as the whole
		// content between the two insets.
		mTimeLine.setDesiredSize(POSTER_WIDTH + DESCRIPTION_WIDTH + DEFAULT_MARGIN, -2);
		mTimeLine.setSeekable(false);
		mTimeLine.setMinimumSize(0, 0);
		mTimeLine.setMargin(0, 0, 0, DEFAULT_MARGIN);
		addActor(mTimeLine);
		
		mTimeRange = new TextActor((String) null);
		mTimeRange.touchable = false;
		mTimeRange.setDesiredSize(-2, -2);
		mTimeRange.setResourceFontSize(R.dimen.default_font_size_large);
		mTimeRange.setMargin(0, 0, 0, DEFAULT_MARGIN);
		addActor(mTimeRange);
		
		mPvrButton = new PvrButton((String) null);
		mPvrButton.setDesiredSize(PVR_ICON_SIZE, PVR_ICON_SIZE);
		mPvrButton.setMargin(0, 0, 0, DEFAULT_MARGIN);
		addActor(mPvrButton);
		
		mRemindIcon = new ImageActor((String) null);
		mRemindIcon.setDesiredSize(PVR_ICON_SIZE, PVR_ICON_SIZE);
		mRemindIcon.setMargin(0, DEFAULT_MARGIN, 0, DEFAULT_MARGIN);
		mRemindIcon.setImageResource(R.drawable.remind_notification_icon);
		MiscHelper.setColorFrom(mRemindIcon.color, R.color.reminds_icon_tint_color);
		addActor(mRemindIcon);
	}
	
	/**
	 * For programs of type 2 this fires the PVR button's own click listener as if it were pressed;
	 * the return value tells keyUp whether the key was consumed or should fall through.
	 */
	private boolean startRecordOrderScreen() {
		if (mProgram != null) {
			if (mProgram.getType() == 2) {
				mPvrButton.getActorClickListener().onActorClicked(mPvrButton);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// This key is consumed only when the PVR button is keyable and the program is of type 2;
		// otherwise it goes on to the next check and then to the base class.
		if (p.s(keycode)) {
			if (GdxHelper.isKeyable(mPvrButton) && startRecordOrderScreen()) {
				return true;
			}
		}
		if (p.B(keycode)) {
			mPoster.getActorClickListener().onActorClicked(mPoster);
			return true;
		}
		
		return super.keyUp(keycode);
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);
		// The poster's horizontal position from the layouter is replaced by CONTENT_OFFSET, while
		// its bottom edge is kept.
		getLayouter(mPoster).m();
		mPoster.setPosition(CONTENT_OFFSET, mPoster.getBottom());
		
		e layouter = getLayouter(mDescriptionContainer);
		layouter.o(mPoster);
		layouter.d(mPoster);
		
		getLayouter(mTextSpinner).c(mDescriptionContainer);
		
		layouter = getLayouter(mTimeLine);
		layouter.f(mPoster);
		layouter.h(mPoster);
		
		layouter = getLayouter(mTimeRange);
		layouter.c(mTimeLine);
		layouter.h(mTimeLine);
		
		layouter = getLayouter(mPvrButton);
		layouter.g(mTimeLine);
		layouter.h(mTimeLine);
		
		layouter = getLayouter(mRemindIcon);
		layouter.n(mPvrButton);
		layouter.h(mTimeLine);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The timeline, a margin, the taller of the time range and the PVR button, and a second
		// margin are added to the base height; with 200, 10, 20, max(30, 40) and 20 the total is
		// 290.
		setSize(getMeasuredWidth(),
				getMeasuredHeight() + mTimeLine.getMeasuredHeight()
				+ DEFAULT_MARGIN
				+ Math.max(mTimeRange.getMeasuredHeight(), mPvrButton.getMeasuredHeight())
				+ DEFAULT_MARGIN);
	}
	
	public void setProgram(ChannelModel channel, ProgramModel program) {
		mProgram = program;
		
		// The image is resized and center-cropped to exactly the poster box, and the stub drawable
		// is shown when loading fails.
		RequestCreator request = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(mProgram.srcImgFile));
		request.resize(POSTER_WIDTH, POSTER_HEIGHT);
		request.centerCrop();
		request.error(R.drawable.epg_poster_stub);
		request.into(mPoster);
		
		// ProgramDescriptionCache fills the description text and is also handed the spinner.
		ProgramDescriptionCache.setText(program, mDescription, mTextSpinner);
		mTimeLine.setDuration(mProgram.getDuration());
		// Progress is the time since the program's start, measured with the device clock in
		// milliseconds at the moment of this call.
		mTimeLine.setProgress(System.currentTimeMillis() - mProgram.startTime);
		mTimeRange.setText(mProgram.getTimeRange(null));
		PvrButton.updateButton(mPvrButton, mGLListener, channel, mProgram);
		
		// The reminder icon is shown only for programs for which isFavoriteInFuture is true.
		mRemindIcon.setVisibility(mProgram.isFavoriteInFuture() ? 1 : 3);
	}
}
