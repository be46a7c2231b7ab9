/*
 * Player tab for VOD playback, built on AbstractPlayerTab. The constructor reads the item, the
 * series and the trailer flag from the current content, then fills the header with a duration
 * text, PR and HD icons, a stop-live button and a stop-playback confirmation message. During
 * playback the title shows the timeline progress as time text, refreshed on every internal act and
 * also at once when the user moves the timeline.
 */
package tv.privara.frontstagesdk.media.tabs;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.AbstractPlayerTab;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.TimeLine;

public class VodPlayerMethod extends AbstractPlayerTab {

    private VODItemModel mVODItem;
    private Series mSeries;
    private boolean mIsTrailer = false;

    public VodPlayerMethod(final GLListener glListener, int overrideBackKeycode) {
        super(glListener, overrideBackKeycode);
        
        // setup must run before setupAdditionalUI, which reads mVODItem, mSeries and mIsTrailer.
        setup();
        setupAdditionalUI();
        
        setStopLiveButtonVisibility(true);
        setupStopMessage(TextHelper.getUpperCaseString(R.string.vod_stop_playback), TextHelper.getUpperCaseString(R.string.ok));
        
    }

    private void setup() {
        final CurrentContent currentContent = getCurrentContent();
        mVODItem = currentContent.getVodItem();
        mSeries = currentContent.getSeries();
        mIsTrailer = currentContent.isTrailer();
    }

    private void setupAdditionalUI() {
        mTitle.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.vod_player_tab_progress_font_size));
        setHeaderString("");

        // Series duration has priority, then trailer duration, then the item's own duration.
        String durationString = "";
        if (mSeries != null) {
            durationString = mSeries.formatDuration();
        } else if (mIsTrailer) {
            durationString = mVODItem.formatTrailerDuration();
        } else {
            durationString = mVODItem.formatDuration();
        }
        setDurationString(durationString);

        ImageActor prActor = new ImageActor(null);
        prActor.setDesiredSize(ADDITIONAL_INFO_ICON_SIZE, ADDITIONAL_INFO_ICON_SIZE);
        MiscHelper.setPrIcon(prActor, mVODItem);
        // Visibility depends on whether setPrIcon left a resource id other than 0 on the actor.
        prActor.setVisibility(prActor.getResource() == 0 ? 2 : 1);
        addIcon(prActor);

        ImageActor hdActor = new ImageActor(null);
        hdActor.setDesiredSize(ADDITIONAL_INFO_ICON_SIZE, ADDITIONAL_INFO_ICON_SIZE);
        hdActor.setImageResource(R.drawable.hd_icon);
        MiscHelper.setColorFrom(hdActor.color, R.color.hd_icon_tint_color);
        hdActor.setVisibility(mVODItem.isHD == 1 ? 1 : 2);
        addIcon(hdActor);
    }

    private void updateTextProgress(float progress) {
        // Float division, then rounding to the nearest whole number: a progress of 61500 gives
        // 61.5, which rounds to 62 before it is passed to timeToString.
        setTitleString(TextHelper.timeToString(Math.round(progress / 1000)));
    }

    @Override
    protected void onInternalAct() {
        super.onInternalAct();
        // Refreshes the elapsed-time title on every act from the timeline's current progress.
        updateTextProgress(mTimeLine.getProgress());
    }

    @Override
    protected void onProgressChanged(TimeLine timeLine, float progress, boolean fromUser) {
        super.onProgressChanged(timeLine, progress, fromUser);
        // Only user changes update the title here; other progress changes are picked up on the
        // next act.
        if (fromUser) {
            updateTextProgress(progress);
        }
    }

}
