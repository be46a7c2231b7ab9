/*
 * Tracks position and seeking for a program that is airing now, measured in milliseconds since the
 * program's start time. Position follows the wall clock and moves back when the player is behind
 * the live edge. Seeking takes one of three routes. With PVR enabled, a target well behind "now"
 * switches playback to a new SoPvrContent. Otherwise the seek is mapped into the player's own
 * window if live seeking is available, or it is dropped. The PVR flag is read once at
 * construction, and the last position is cached so a paused player reports a frozen value.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.PvrChecker;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.PlayerBehavior;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.SoPvrContent;

public class NowPlayerBehavior extends PlayerBehavior<ProgramModel> {

  private static final int PLAYER_FUTURE_LIVE_SEEK_WINDOW_LIMIT = 30000; // 30 seconds for window size when future live seek enabled
  private static final int PLAYER_LIVE_SEEK_WINDOW_LIMIT = 10000; // 10 seconds for window size when live seek enabled

  private final ChannelModel mChannel;
  /**
   * Set once, from the constructor; it picks between PVR jumps and in-window live seeking.
   */
  private boolean mIsPvrEnabled;
  /**
   * Value reported while paused. It is refreshed on every unpaused position read.
   */
  private long mLastPosition = 0;

  public NowPlayerBehavior(WatchingControllerImpl context, ChannelModel channel, ProgramModel program) {
    super(context, program);
    mChannel = channel;
    if (program != null) {
      // Starts at the time elapsed since the program began, so a read taken while paused before
      // any update still has a value.
      mLastPosition = System.currentTimeMillis() - program.startTime;
    }
    updatePvrEnabling();
  }

  /**
   * Width of the player's live window, in the player's own time units.
   */
  private long getWindow() {
    PlayerController playerController = getPlayerController();
    return playerController.getPlayerWindowEnd() - playerController.getPlayerWindowBegin();
  }

  private boolean isLiveSeekingEnabled() {
    // here we use player windows instead of our custom ones
    PlayerController playerController = getPlayerController();
    // Live seeking needs a non-empty player window wider than 10000. A window of 8000 counts as
    // not seekable, while 60000 qualifies.
    return playerController.getPlayerWindowBegin() != playerController.getPlayerWindowEnd() && getWindow() > PLAYER_LIVE_SEEK_WINDOW_LIMIT;
  }

  private void updatePvrEnabling() {
    mIsPvrEnabled = PvrChecker.isPvrEnabledInRealTime(mChannel, getContent());
  }

  @Override
  protected long getDurationInternal() {
    return getContent().getDuration();
  }

  @Override
  protected long getPositionInternal() {
    if (!isPaused()) {
      // Raw position is wall-clock time since the program start. For example, a start 30 minutes
      // ago gives 1800000.
      long position = (System.currentTimeMillis() - ((ProgramModel) getContent()).startTime);

      if (mIsPvrEnabled || isLiveSeekingEnabled()) { // future live seeking or pvr jump, measured against the player windows
        PlayerController playerController = getPlayerController();
        // Subtracts how far the player sits behind its window end, floored at zero. With window
        // end 5000000 and player position 4700000, 300000 is removed and 1800000 becomes 1500000.
        position -= Math.max(0, playerController.getPlayerWindowEnd() - playerController.getPosition());
      }

      return mLastPosition = position;
    }

    return mLastPosition;
  }

  @Override
  public long getSeekStep() {
    // Step is 5% of the program duration when PVR is enabled, and 5% of the live window otherwise.
    // A 100000 window gives 5000.
    return (long) ((float) (mIsPvrEnabled ? getDuration() : getWindow()) * 0.05F);
  }

  @Override
  public long getSeekWindowBegin() {
    // Without PVR but with live seeking, the window is the last getWindow() milliseconds before
    // "now". Every other case starts at zero.
    return !mIsPvrEnabled && isLiveSeekingEnabled() ? getSeekWindowEnd() - getWindow() : 0;
  }

  @Override
  public long getSeekWindowEnd() {
    // The seekable end is always the present moment relative to the program start, so it grows
    // while watching.
    return System.currentTimeMillis() - ((ProgramModel) getContent()).startTime;
  }

  @Override
  protected void seekInternal(long position) {
    WatchingControllerImpl context = getWatchingController();
    PlayerController playerController = getPlayerController();

    if (mIsPvrEnabled) {
      // Targets more than 10000 behind "now" cannot be served by the live stream and restart
      // playback as PVR content at that position, keeping the paused state.
      if (position < getSeekWindowEnd() - PLAYER_LIVE_SEEK_WINDOW_LIMIT) // check time with current time
      {
        context.playContent(new SoPvrContent(context, mChannel, getContent(), null, position, false), false, isPaused());
        return;
      } else // position should be less or equal pvr boundary
      {
        // Near "now", the seek goes to the player only if live seeking works and the current
        // position is more than 30000 behind. The target is then clamped to "now". Otherwise the
        // seek is reported as done with no movement.
        if (isLiveSeekingEnabled() && getPositionInternal() < getSeekWindowEnd() - PLAYER_FUTURE_LIVE_SEEK_WINDOW_LIMIT) {
          position = Math.min(position, getSeekWindowEnd());
        } else {
          handleSeekDone();
          return;
        }
      }
    } else if (!isLiveSeekingEnabled()) // live seek not enabled
    {
      Log.w(Log.CONTROLLER, "Live seeking not supported here");
      handleSeekDone();
      return;
    }

    // Converts a program-relative position to player coordinates. With player window begin
    // 1000000, seek window begin 1700000 and target 1750000, the player is sent to 1050000.
    playerController.messageSeekVideo(playerController.getPlayerWindowBegin() + (position - getSeekWindowBegin())); // converted into the player's own window coordinates
  }
}
