/*
 * Displays the program now airing on one channel: a small spinner while program data is pending,
 * and otherwise a vertical group with the program name, a read-only time line of its progress and
 * its formatted duration. The constructor builds every child once. setChannel must run before
 * setNowProgram, which reads the channel's id to ask the EPG cache for its state and then toggles
 * visibility and fills in the three program views.
 */
package tv.privara.frontstagesdk.channel;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TimeLine;

public class EpgInfoView extends a_2 {
    
    private ChannelModel mChannel;
    
    private Spinner mSpinner;
    private LinearGroup mHostGroup;
    private TextActor mName;
    private TimeLine mTimeLine;
    private TextActor mDuration;
    
    public EpgInfoView(String id) {
        super(id);
        
        setLayoutWithGravity(true);
        
        mSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.SMALL, true);
        addActor(mSpinner);
        
        mHostGroup = new LinearGroup(null);
        mHostGroup.setDesiredSize(-1, -2);
        mHostGroup.setGravity(Gravity.CENTER);
        mHostGroup.setOrientation(1);
        mHostGroup.setBaseLineAligned(true);
        mHostGroup.setInterceptable(true);
        addActor(mHostGroup);
        
        mName = new TextActor(null);
        mName.setDesiredSize(-1, -2);
        mName.setFontStyle(TextActor.FontStyle.BOLD);
        mName.setSingleLine(true);
        mName.setScrollHorizontal(true);
        mName.setAlignment(BitmapFont.HAlignment.CENTER);
        mName.setGravity(Gravity.CENTER);
        mHostGroup.addActor(mName);
        
        mTimeLine = new TimeLine(null);
        // Fixed width of 300 with seeking and the thumb turned off, so the time line only shows
        // progress and takes no input.
        mTimeLine.setDesiredSize(300, -2);
        mTimeLine.setGravity(Gravity.CENTER_HORIZONTAL);
        mTimeLine.setSeekable(false);
        mTimeLine.setThumbVisible(false);
        mHostGroup.addActor(mTimeLine);
        
        mDuration = new TextActor(null);
        mDuration.setDesiredSize(-1, -2);
        mDuration.setSingleLine(true);
        mDuration.setAlignment(BitmapFont.HAlignment.CENTER);
        mDuration.setGravity(Gravity.CENTER_HORIZONTAL);
        mHostGroup.addActor(mDuration);
    }
    
    @Override
    public void addActor(b_2 actor) {
        // child actors take no touch input
        actor.touchable = false;
        // Only actors added straight to this view pass through here, namely the spinner and the
        // host group; the name, time line and duration label are added through the host group's
        // own addActor.
        super.addActor(actor);
    }

    public ChannelModel getChannel() {
        return mChannel;
    }

    public void setChannel(ChannelModel channel) {
        mChannel = channel;
    }

    public void setNowProgram(ProgramModel nowProgram) {
        
        boolean isNoEpg = EpgCache.getInstance().getEpgState(mChannel.id) == EpgCache.EpgState.NO_EPG;

        final int VISIBLE = 1;
        final int GONE = 3;
        
        // The spinner shows only while the program is null and the cache does not report NO_EPG
        // for the channel; a null program on a channel with no EPG hides the spinner and all three
        // program views, leaving the view blank.
        mSpinner.setVisibility(nowProgram == null && !isNoEpg ? VISIBLE : GONE);
        int visibility = nowProgram == null ? GONE : VISIBLE;
        mName.setVisibility(visibility);
        mTimeLine.setVisibility(visibility);
        mDuration.setVisibility(visibility);
        
        if (nowProgram != null) {
            mName.setText(nowProgram.getName());
            mTimeLine.setDuration(nowProgram.getDuration());
            // Progress is the elapsed system time in milliseconds since the program's startTime,
            // set after the duration; for example, a program that started 600000 ms ago gets
            // progress 600000.
            mTimeLine.setProgress(System.currentTimeMillis() - nowProgram.startTime);
            mDuration.setText(nowProgram.getFormattedDuration());
        }
    }
}
