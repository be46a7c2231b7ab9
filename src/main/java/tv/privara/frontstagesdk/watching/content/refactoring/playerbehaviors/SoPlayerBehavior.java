/*
 * Tracks and seeks a program being watched from a chosen start offset, usually behind live.
 * Position advances with the wall clock, shifted back by a fixed offset fixed at construction.
 * Once the player reports a non-zero duration, duration, position and seek window end are taken
 * from a DefaultPlayerBehavior instead. Every seek rebuilds content and hands it to the watching
 * controller. It picks live NowProgramContent when the target is close to "now" and PVR content
 * otherwise.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.PlayerBehavior;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.FullProgramPvrContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.NowProgramContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.SoPvrContent;

public class SoPlayerBehavior extends PlayerBehavior<ProgramModel> {

  private static final long LIVE_SEEK_LIMIT = 5000; // 5 seconds
  private static final long DISABLED_LIVE_SEEK_LIMIT = 10000; // 10 seconds
  private long mSoOffset; // offset between program start and watching start (video position), used to calculate current watching position
  private long mLastPosition = 0;

  private ChannelModel mChannel;
  /**
   * Created at most once, by checkBehavior. While null, timing is derived from the wall clock.
   */
  private DefaultPlayerBehavior<ProgramModel> mDefaultPlayerBehavior = null;

  public SoPlayerBehavior(WatchingControllerImpl context, ChannelModel channel, ProgramModel program, long startSeek) {
    super(context, program);
    mChannel = channel;
    // Fixed lag behind real time. With the program started 1200000 ago and startSeek 300000, the
    // offset is 900000, so the position later equals elapsed time minus 900000.
    mSoOffset = System.currentTimeMillis() - program.startTime - startSeek;
    mLastPosition = startSeek;
    checkBehavior();
  }

  /**
   * Switches to player-reported timing the first time the player has started and reports a
   * non-zero duration. Later calls keep the same delegate.
   */
  private void checkBehavior() {
    if (isStarted()) {
      if (getPlayerController().getDuration() != 0 && mDefaultPlayerBehavior == null) {
        Log.w(Log.CONTROLLER, "It seems that SO player behavior got END tag, so we have full video, use DefaultPlayerBehavior");
        mDefaultPlayerBehavior = new DefaultPlayerBehavior<ProgramModel>(getWatchingController(), getContent());
      }
    }
  }

  @Override
  protected long getDurationInternal() {
    // Re-checked on each duration read, so the switch can happen mid-playback without an explicit
    // event.
    checkBehavior();

    if (mDefaultPlayerBehavior == null) {
      return getContent().getDuration();
    } else // full video
    {
      return mDefaultPlayerBehavior.getDurationInternal();
    }
  }

  @Override
  protected long getPositionInternal() {
    if (!isPaused()) { // update position if necessary. implementation for UI elements
      if (mDefaultPlayerBehavior == null) {
        // time elapsed since program start minus the offset at which watching started
        mLastPosition = System.currentTimeMillis() - ((ProgramModel) getContent()).startTime - mSoOffset;
      } else {
        // Once delegated, the position comes from the player, not the wall clock.
        mLastPosition = mDefaultPlayerBehavior.getPositionInternal();
      }
    }
    return mLastPosition;
  }

  @Override
  protected long getSeekStep() {
    // Step is 5% of the current duration, whichever source that duration comes from.
    return (long) ((float)getDuration() * 0.05F);
  }

  @Override
  protected long getSeekWindowBegin() {
    return 0;
  }

  @Override
  protected long getSeekWindowEnd() {
    if (mDefaultPlayerBehavior == null) {
      // Before delegation the seekable end is "now" relative to the program start.
      return System.currentTimeMillis() - ((ProgramModel) getContent()).startTime;
    } else {
      return mDefaultPlayerBehavior.getSeekWindowEnd();
    }
  }

  @Override
  protected void seekInternal(long position) {
    ProgramModel program = getContent();
    long currentSeekWindowEnd = getSeekWindowEnd();
    long primaryDuration = getDuration();

    WatchingControllerImpl context = getWatchingController();

    // we should play now with live seeking when seek position is approximately near the "now" moment

    boolean playNow = currentSeekWindowEnd <= primaryDuration;
    playNow &= (Math.abs(currentSeekWindowEnd - primaryDuration) > DISABLED_LIVE_SEEK_LIMIT);
    // Example: duration 3600000, window end 1800000, target 1797000 gives live playback, while a
    // target of 1700000 gives PVR content.
    playNow &= (position > currentSeekWindowEnd - LIVE_SEEK_LIMIT);

    AbstractVideoContent content;
    if (playNow) {
      content = new NowProgramContent(context, mChannel, program, false);
    } else
    {
      // A program type of 0 is replayed as a full recorded program, and any other type as
      // SoPvrContent. Both start at the requested position.
      if (program.getType() == 0) {
        content = new FullProgramPvrContent(context, mChannel, program, null, position, false, false);
      } else {
        content = new SoPvrContent(context, mChannel, program, null, position, false);
      }
    }

    // The new content keeps the current paused state.
    context.playContent(content, false, isPaused());
  }

}
