/*
 * Abstract base for playback of one content item: subclasses supply duration, position, seek step,
 * seek window and the seek itself, while this class guards against null content and caches player
 * flags. Seeking is two-phase: seek stores a listener and starts seekInternal, and a later
 * handleSeekDone call notifies and clears that listener.
 */
package tv.privara.frontstagesdk.watching.content.refactoring;

import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public abstract class PlayerBehavior<T> {
    
    protected static final float SEEK_PERCENT = 0.05F;
    
    private final WatchingControllerImpl mWatchingController;
    private final PlayerController mPlayerController;
    private final T mContent;
    
    private boolean mStarted;
    private boolean mPaused;
    
    private CurrentContent.SeekListener mSeekListener = null;
    
    public PlayerBehavior(WatchingControllerImpl watchingController, T content) {
        mWatchingController = watchingController;
        // Read once here; getPlayerController returns this stored reference instead of asking the
        // watching controller again.
        mPlayerController = mWatchingController.getPlayerController();
        mContent = content;
    }
    
    protected final T getContent() {
        return mContent;
    }
    
    public final long getDuration() {
        return getContent() != null ? getDurationInternal() : 0;
    }
    
    protected abstract long getDurationInternal();
    
    protected PlayerController getPlayerController() {
        return mPlayerController;
    }
    
    final long getPosition() {
        return getContent() != null ? getPositionInternal() : 0;
    }
    
    protected abstract long getPositionInternal();
    
    protected abstract long getSeekStep();
    
    protected abstract long getSeekWindowBegin();
    
    protected abstract long getSeekWindowEnd();
    
    protected WatchingControllerImpl getWatchingController() {
        return mWatchingController;
    }
    
    /**
     * Copies the player's flag at event time, so isStarted reports this cached value rather than
     * the live player state.
     */
    protected final void handlePlaybackStarted() {
        mStarted = getPlayerController().isPlaybackStarted(); 
    }
    
    protected final void handlePlaybackStateChanged() {
        mPaused = getPlayerController().isPlaybackPaused(); 
    }
    
    public final void handleSeekDone() {
        if(mSeekListener != null) {
            mSeekListener.onSeekDone();
        }
        // Cleared so that a repeated handleSeekDone does not notify the same listener twice.
        mSeekListener = null;
    }
    
    protected boolean isPaused() {
        return mPaused;
    }

    protected boolean isStarted() {
        return mStarted;
    }
    
    final void seek(final long position, CurrentContent.SeekListener seekDoneListener) {
        if (getContent() != null) {
            // A later seek before handleSeekDone replaces the listener, so only the latest one is
            // notified; with null content the listener is never stored or called.
            mSeekListener = seekDoneListener;
            seekInternal(position);  
        }
    }
    
    protected abstract void seekInternal(long position);

}
