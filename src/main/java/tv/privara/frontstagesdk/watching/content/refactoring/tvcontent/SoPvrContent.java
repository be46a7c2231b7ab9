/*
 * Plays a recorded program through SoPlayerBehavior from a start seek offset; prepare() runs the
 * base preparation first and then requests the PVR link for mStartSeek.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors.SoPlayerBehavior;

public class SoPvrContent extends AbstractPvrContent {

    public SoPvrContent(WatchingControllerImpl watchingController, ChannelModel channel, ProgramModel program,
            String pvrLink, long startSeek, boolean isBackgroundPrepare) {
        super(watchingController, new SoPlayerBehavior(watchingController, channel, program, startSeek),
                channel, program, pvrLink, startSeek, isBackgroundPrepare);
    }

    @Override
    public VideoType getVideoType() {
        ProgramModel program = getProgram();
        // Program type 1 reports ProgramSO and any other value reports ProgramLxdtv; getProgram()
        // must not be null here.
        return program.getType() == 1 ? VideoType.ProgramSO: VideoType.ProgramLxdtv;
    }

    @Override
    protected void prepare() {
        super.prepare();
        getPvrLink(mStartSeek);
    }

}
