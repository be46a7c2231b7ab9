/*
 * Plays a live channel tied to the program airing now, and picks the player behavior from whether
 * such a program is known: NowPlayerBehavior when it is, NoProgramPlayerBehavior when it is not.
 * prepare() uses the program passed to the constructor, or looks one up, first synchronously in
 * the EPG cache and then by an asynchronous request. onAct repeats the lookup once the current
 * program's endTime has passed. Every result goes through onGetProgram, which stores the program,
 * swaps the behavior, saves history and reports preparation only when the lookup was started by
 * prepare().
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors.NoProgramPlayerBehavior;
import tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors.NowPlayerBehavior;

public class NowProgramContent extends AbstractTvContent implements LiveContent {

    private final EpgCache mEpgCache = EpgCache.getInstance();
    /**
     * Set while a lookup runs, so repeated onAct calls cannot start overlapping requests; it is
     * cleared only at the end of onGetProgram.
     */
    private boolean mGetProgramInProgress = false;

    private ProgramModel mProgram;

    public NowProgramContent(WatchingControllerImpl watchingController, ChannelModel channel,
            ProgramModel program, boolean isBackgroundPrepare) {
        super(watchingController, new NowPlayerBehavior(watchingController, channel, program), channel, isBackgroundPrepare);

        mProgram = program;
    }

    private void getNowProgram(final boolean isContentPreparation) {
        if (mGetProgramInProgress) {
            return;
        }
        mGetProgramInProgress = true;

        final ChannelModel channel = getChannel();

        // try to search in the cache
        ProgramModel program = mEpgCache.getNowProgram(channel.id);
        // A cache hit finishes synchronously, and onGetProgram clears the in-progress flag before
        // this method returns.
        if (program != null) {
            onGetProgram(program, isContentPreparation);
            return;
        }

        // request the program asynchronously
        EpgCache.getInstance().getNowProgram(channel.id, new EpgCache.EpgCallback2<ProgramModel>() {
            @Override
            public void onError(ExceptionWithErrorCode exception) {
                Log.w(Log.CONTROLLER, "Can't get program: ", exception);
                // A failed request passes null, so preparation still completes, with the
                // no-program behavior instead of an error.
                onGetProgram(null, isContentPreparation);
            }

            @Override
            public void onReceive(ProgramModel result) {
                onGetProgram(result, isContentPreparation);
            }
        });
    }

    private void onGetProgram(ProgramModel program, boolean isContentPreparation) {
        mProgram = program;
        // NowPlayerBehavior reads getProgram(), which returns the mProgram assigned just above, so
        // the assignment must come first.
        mPlayerBehavior = program == null ? new NoProgramPlayerBehavior(getWatchingController()) :
                new NowPlayerBehavior(getWatchingController(), getChannel(), getProgram());
        saveToHistory();
        // Only the prepare() path signals contentPrepared; the refresh from onAct passes false so
        // preparation is not reported twice.
        if (isContentPreparation) {
            contentPrepared();
        }
        mGetProgramInProgress = false;
    }

    @Override
    public ProgramModel getProgram() {
        return mProgram;
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.ProgramNow;
    }

    @Override
    public String getVideoUrl() {
        return getChannel().playlist;
    }

    @Override
    public void onAct() {
        // Refreshes only after a known program has ended; with mProgram null no lookup starts
        // here, because prepare() handles that case.
        if (mProgram != null && System.currentTimeMillis() > mProgram.endTime) {
            getNowProgram(false);
        }
    }

    @Override
    protected void prepare() {
        super.prepare();
        // Without a program from the constructor, preparation completes only when the lookup
        // returns; with one, it completes at once through onGetProgram.
        if (mProgram == null) {
            getNowProgram(true);
            return;
        }
        onGetProgram(mProgram, true);
    }

}
