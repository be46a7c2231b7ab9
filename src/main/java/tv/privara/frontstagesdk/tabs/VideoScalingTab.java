/*
 * A PopupTab whose content is a two-item list of scaling modes and whose popup has a fixed header
 * and body. Moving the active row applies that mode to CurrentContent at once as a preview.
 * Choosing a row only records the mode in mSelectedVideoScalingMode. On show the recorded mode is
 * read from CurrentContent and the list is moved to it. On hide, if the content's mode differs
 * from the recorded one, the recorded mode is set again, so a previewed mode that was not chosen
 * is reverted.
 */
package tv.privara.frontstagesdk.tabs;

import com.badlogic.gdx.k.a.b_2;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class VideoScalingTab extends PopupTab {

    private final GLListener mGlListener;
	private final AbstractSelectTab<VideoScalingMode> mSelectMethod;
	private final CurrentContent mCurrentContent;
	/**
	 * List order gives the indices: 0 is ASPECT_FIT and 1 is ASPECT_FILL. onActiveItemChanged and
	 * onTabShown map between modes and rows through it.
	 */
	private static final List<VideoScalingMode> ITEMS = Arrays.asList(new VideoScalingMode[] {
		VideoScalingMode.ASPECT_FIT,
		VideoScalingMode.ASPECT_FILL
	});

	public VideoScalingTab(GLListener glListener) {
		// No configurator exists during PopupTab construction. The one set below is not a
		// MutableConfigurator, so the popup always shows while the tab is visible.
		super(null);
		mGlListener = glListener;
		mCurrentContent = mGlListener.getCurrentContent();
		mSelectMethod = new AbstractSelectTab<VideoScalingMode>() {
			@Override
			public String getTitle(VideoScalingMode provider, int index) {
				int resId;
				switch (provider) {
				case ASPECT_FIT:
					resId = R.string.video_scaling_fit;
					break;
				case ASPECT_FILL:
					resId = R.string.video_scaling_fill;
					break;
				default:
					return null;
				}
				return TextHelper.getUpperCaseString(resId);
			}
			@Override
			public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int indexOld, b_2 viewOld, 
					int indexNew, b_2 viewNew) {
				// Preview. The mode is applied as soon as the highlighted row moves, before any
				// choice is made.
				VideoScalingTab.this.mCurrentContent.setVideoScalingMode(ITEMS.get(indexNew), null);
			}
			
		    @Override
		    protected boolean onChoiceSelectedInternal(SingleChoiceList<VideoScalingMode> choiceList, 
					int position, VideoScalingMode item) {
		    	VideoScalingTab.this.mSelectedVideoScalingMode = item;
		    	return true;
			}
		};
		mSelectMethod.setItems(ITEMS, null, false);
		setContentActor(mSelectMethod);
		setConfigurator(new Configurator() {
			@Override public void onMessageClick() {}
			@Override public String getHeader() { return TextHelper.getString(R.string.video_scaling_popup_header); }
			@Override public String getBody() { return TextHelper.getString(R.string.video_scaling_popup_body); }
		});
	}
	
	/**
	 * Null until the first onTabShown. After that it is written by the show reset and by each
	 * choice.
	 */
	private VideoScalingMode mSelectedVideoScalingMode;

	@Override
    public void onTabHide() {
		super.onTabHide();
		VideoScalingMode videoScalingMode = mCurrentContent.getVideoScalingMode();
		// Enum identity check. Shown with ASPECT_FIT, the active row moves to ASPECT_FILL and
		// nothing is chosen: the content holds ASPECT_FILL against a recorded ASPECT_FIT, so
		// ASPECT_FIT is set back.
		if (videoScalingMode != mSelectedVideoScalingMode) {
			mCurrentContent.setVideoScalingMode(mSelectedVideoScalingMode, null);
		}
    }

    @Override
    public void onTabShown() {
    	mSelectedVideoScalingMode = mCurrentContent.getVideoScalingMode();
    	// Positions the list before the superclass call rebuilds the popup.
    	mSelectMethod.setSelectedIndex(ITEMS.indexOf(mSelectedVideoScalingMode), true);
    	super.onTabShown();
    }
    
}
