/*
 * Card shown while a channel loads, stacking the program name, an EPG spinner, a type label, the
 * channel logo, a timeline, the duration and a loading spinner. setContent binds the channel and
 * its TV content, and updateProgramInfo fills the text from the now-EPG or, for the current item,
 * from the TV content. Once timeline progress has been set, act advances it by real elapsed time
 * about once per ACT_TIME_LIMIT. onLayout positions each child relative to another.
 */
package tv.privara.frontstagesdk.watching.ui;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.epg.NowEpg;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.AbstractTvContent;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TimeLine;

public class ChannelLoadingItem extends a_2 {

    /**
     * Marks that the timeline has not been given a progress yet, so updateTimeline does nothing
     * until setTimelineProgress runs.
     */
    private static final int NO_SET_PROGRESS = -1;
    private static final int TIMELINE_MARGIN = MiscHelper.getPixelDimen(R.dimen.watching_timeline_margin);
    /**
     * Time that must build up from act's delta values before the timeline is advanced.
     */
    private static final float ACT_TIME_LIMIT = 1;

    private ChannelModel mChannel;
    private ChannelLogo mLogo;
    private TextActor mDuration;
    private Spinner mProgress;
    private Spinner mEpgProgress;
    private AbstractTvContent mTvContent;
    private TextActor mName;
    private TimeLine mTimeLine;
    private TextActor mType;

    private long mFirstProgressSetTime = NO_SET_PROGRESS;
    private float mActTime = 0;
    /**
     * True when program and video type come from mTvContent instead of the now-EPG.
     */
    private boolean mCurrentItem;

    public ChannelLoadingItem(String name) {
        super(name);
        setLayoutWithGravity(true);

        mName = new TextActor(null);
        mName.setDesiredSize(-1, -2);
        mName.setFontStyle(TextActor.FontStyle.BOLD);
        mName.setSingleLine(true);
        mName.setScrollHorizontal(true);
        mName.setAlignment(BitmapFont.HAlignment.CENTER);
        mName.setGravity(Gravity.CENTER);
        mName.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.watching_content_name_font_size));
        addActor(mName);

        mEpgProgress = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.SMALL, true);
        mEpgProgress.setGravity(Gravity.CENTER_HORIZONTAL);
        addActor(mEpgProgress);

        mType = new TextActor(null);
        mType.setDesiredSize(-1, -2);
        mType.setSingleLine(true);
        mType.setAlignment(BitmapFont.HAlignment.CENTER);
        mType.setGravity(Gravity.CENTER_HORIZONTAL);
        addActor(mType);

        mLogo = ChannelLogo.createDefault(true);
        mLogo.setGravity(Gravity.CENTER_HORIZONTAL);
        addActor(mLogo);

        mTimeLine = new TimeLine(null);
        mTimeLine.setDesiredSize(-1, -2);
        mTimeLine.setMargin(TIMELINE_MARGIN, TIMELINE_MARGIN, 0, 0);
        mTimeLine.setGravity(Gravity.CENTER_HORIZONTAL);
        mTimeLine.setSeekable(false);
        mTimeLine.setThumbVisible(false);
        addActor(mTimeLine);

        mDuration = new TextActor(null);
        mDuration.setDesiredSize(-1, -2);
        mDuration.setSingleLine(true);
        mDuration.setAlignment(BitmapFont.HAlignment.CENTER);
        mDuration.setGravity(Gravity.CENTER_HORIZONTAL);
        addActor(mDuration);

        mProgress = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.LARGE, true);
        mProgress.setGravity(Gravity.CENTER_HORIZONTAL);
        addActor(mProgress);
    }

    private void onInternalAct() {
        updateTimeline();
    }

    private void setProgramInfo(NowEpg nowEpg) {
        // Non-current items always use the EPG program for the channel and type ProgramNow.
        ProgramModel program = mCurrentItem ? mTvContent.getProgram() : nowEpg.getProgram(mChannel.id);
        VideoType vt = mCurrentItem ? mTvContent.getVideoType() : VideoType.ProgramNow;
        // Without a program, the name, timeline and duration get visibility values other than the
        // ones used for shown info.
        if (program == null) {
            mName.setVisibility(3);
            mTimeLine.setVisibility(2);
            mDuration.setVisibility(2);
        } else {
            mName.setText(program.getName());
            mDuration.setText(program.getFormattedDuration());
            long progress = 0;
            if (mCurrentItem) {
                if (vt.isLiveType()) {
                    mTimeLine.setDuration(program.getDuration());
                    // Live progress is wall-clock time since program start; with startTime in
                    // milliseconds, a program begun 10 minutes ago gives 600000.
                    progress = System.currentTimeMillis() - program.startTime;
                } else {
                    // Non-live content uses its own duration and playback position.
                    mTimeLine.setDuration(mTvContent.getDuration());
                    progress = mTvContent.getPosition();
                }
            } else {
                mTimeLine.setDuration(program.getDuration());
                progress = System.currentTimeMillis() - program.startTime;
            }
            setTimelineProgress(progress);

            mType.setVisibility(1);
            mType.setText(vt.getPvrDescriptionName());
            // The type label is set first and hidden again for ProgramNow, so non-current items
            // never show it.
            if (vt == VideoType.ProgramNow) {
                mType.setVisibility(3);
            }
        }
    }

    private void setTimelineProgress(float progress) {
        // Records when progress was set so updateTimeline can add the time passed since.
        mFirstProgressSetTime = System.currentTimeMillis();
        mTimeLine.setProgress(progress);
    }

    private void updateTimeline() {
        if (mFirstProgressSetTime != NO_SET_PROGRESS) {
            float progress = mTimeLine.getProgress();

            // Adds the milliseconds since the last set; e.g. progress 600000 set 1000 ms ago
            // becomes 601000.
            progress += System.currentTimeMillis() - mFirstProgressSetTime;
            setTimelineProgress(progress);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        mActTime += delta;
        // The counter is reset to 0 rather than reduced by the limit, so any time over the limit
        // is dropped.
        if (mActTime >= ACT_TIME_LIMIT) {
            onInternalAct();
            mActTime = 0;
        }
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);
        b_2.getLayouter(mEpgProgress).c(mName);
        b_2.getLayouter(mType).a(mName);
        b_2.getLayouter(mLogo).a(mType);
        b_2.getLayouter(mTimeLine).h(mName);
        b_2.getLayouter(mDuration).h(mTimeLine);
        // The loading spinner follows the duration when it is visible, otherwise the name.
        b_2.getLayouter(mProgress).h(mDuration.isVisible() ? mDuration : mName);
    }

    public void setContent(ChannelModel channel, AbstractTvContent tvContent,
            boolean currentItem) {
        this.mChannel = channel;
        this.mTvContent = tvContent;
        this.mCurrentItem = currentItem;
        mLogo.setChannel(channel);
        mLogo.setCustomImageResource(R.drawable.favorite_icon);
        // The favorite icon is set on every call but shown only for favorite channels.
        mLogo.setCustomImageVisible(channel.isFavorite());
    }

    public void setLoading(boolean loading) {
        mProgress.setVisibility(loading ? 1 : 3);
    }

    public void updateProgramInfo(NowEpg nowEpg) {
        // A null NowEpg means the EPG is still loading: the EPG spinner shows and the program info
        // is hidden.
        boolean isEpgLoading = nowEpg == null;
        mEpgProgress.setVisibility(isEpgLoading ? 1 : 3);
        int infoVisibility = isEpgLoading ? 3 : 1;
        mName.setVisibility(infoVisibility);
        mTimeLine.setVisibility(infoVisibility);
        mDuration.setVisibility(infoVisibility);
        // Hidden here; setProgramInfo may show it again once a program is found.
        mType.setVisibility(3);
        if (!isEpgLoading) {
            setProgramInfo(nowEpg);
        }
    }
}
