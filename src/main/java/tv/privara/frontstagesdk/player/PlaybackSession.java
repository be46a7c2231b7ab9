package tv.privara.frontstagesdk.player;

import android.text.TextUtils;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.MutIntegral;

/**
 * A JustPlayer session. A PlaybackSession instance represents a particular playback (ongoing or finished) of a particular media.
 */
public class PlaybackSession {

    /**
     * Counter. Started playbacks.
     */
    private static long startCounter;

    /**
     * Counter. Started playback total start duration.
     *
     * @see #getStartAverageDuration()
     */
    private static long startTotalDuration;

    /**
     * An average {@link #startDuration} value since the first playback.
     */
    private static final MutIntegral.Long startAverageDuration = new MutIntegral.Long();

    /**
     * A network bandwidth info, bits per second.
     */
    private final MutIntegral.Long bandwidth = new MutIntegral.Long();

    /**
     * A media info, bits per second.
     **/
    private final MutIntegral.Long bitrate = new MutIntegral.Long(-1L);

    /**
     * A current media video info, bits per second.
     **/
    private final MutIntegral.Long videoBitrate = new MutIntegral.Long(-1L);

    /**
     * A video info, bits per second.
     **/
    private final MutIntegral.Long maxVideoBitrate = new MutIntegral.Long();

    /**
     * A video info, bits per second.
     **/
    private final MutIntegral.Long initialVideoBitrate = new MutIntegral.Long();

    /**
     * A media position, milliseconds.
     **/
    private final MutIntegral.Long position = new MutIntegral.Long();

    /**
     * Media duration, ms.
     **/
    private final MutIntegral.Long duration = new MutIntegral.Long();

    /**
     * Minimum media position, ms.
     **/
    private final MutIntegral.Long minPosition = new MutIntegral.Long(-1L);

    /**
     * Maximum media position, ms.
     **/
    private final MutIntegral.Long maxPosition = new MutIntegral.Long(-1L);

    /**
     * Start playback timestamp. A measure start point.
     *
     * @see #startDuration
     */
    private long currentStartDuration = Long.MAX_VALUE;

    /**
     * Start duration, i.e. time that begins from the {@link PlaybackSession#onPreparing() onPreparing} notification and continues until {@link PlaybackSession#onPlaying() onPlaying} (onPaused<sup>*</sup>) notification.
     * <blockquote>Note that onPaused as start notification happens instead of onPlaying when media can't be played immediately since full buffering.</blockquote>
     *
     * @see #getStartDuration()
     */
    private final MutIntegral.Long startDuration = new MutIntegral.Long();

    /**
     * Playback listener, may be null.
     **/
    private final JustPlayer.PlaybackListener listener;

    /**
     * Whether the playback should be played when a renderer is ready.
     **/
    private boolean playWhenRendererReady;

    private final String url;

    private boolean isPrepared;
    private boolean isStarted;
    private boolean isPlaying;
    private boolean isStopped;

    private boolean isVideoBuffering;
    private boolean isAudioBuffering;

    private boolean isVideoRendererStarted;
    private boolean isAudioRendererStarted;

    private ExceptionWithErrorCode stoppedError;
    private boolean isLive;
    private boolean hasAudio;
    private boolean hasVideo;

    public PlaybackSession() {
        // Has no url and no listener, so it sends no callbacks.
        this(null, null, 0, true, 0);
    }

    public PlaybackSession(String url, JustPlayer.PlaybackListener listener, long startPosition) {
        this(url, listener, startPosition, true, 0);
    }

    public PlaybackSession(String url, JustPlayer.PlaybackListener listener, long startPosition, long initialBitrate) {
        this(url, listener, startPosition, true, initialBitrate);
    }

    public PlaybackSession(String url, JustPlayer.PlaybackListener listener, long startPosition, boolean playWhenRendererReady, long initialBitrate) {
        // Fields are set before setInitialVideoBitrate and before the listener is notified, so the
        // trace and onPlaybackInit see a complete session. A negative initialBitrate is stored as
        // 0.
        this.playWhenRendererReady = playWhenRendererReady;
        this.position.value = startPosition;
        this.listener = listener;
        this.url = url;
        setInitialVideoBitrate(initialBitrate);
        Log.trace(Log.PLAYBACK, this, this.position, "init bitrate:", this.initialVideoBitrate, url);
        if (null != listener) listener.onPlaybackInit(url);
    }

    /**
     * Copies every state field, including the pending start stamp, so a started measurement
     * carries over to the new url. The listener is shared and onPlaybackInit is not sent again.
     */
    private PlaybackSession(String url, PlaybackSession session) {
        this.listener = session.listener;
        this.url = url;
        this.isPrepared = session.isPrepared;
        this.isStarted = session.isStarted;
        this.isPlaying = session.isPlaying;
        this.isStopped = session.isStopped;
        this.isVideoBuffering = session.isVideoBuffering;
        this.isAudioBuffering = session.isAudioBuffering;
        this.playWhenRendererReady = session.playWhenRendererReady;
        this.isVideoRendererStarted = session.isVideoRendererStarted;
        this.isAudioRendererStarted = session.isAudioRendererStarted;
        this.stoppedError = session.stoppedError;
        this.bandwidth.value = session.bandwidth.value;
        this.bitrate.value = session.bitrate.value;
        this.videoBitrate.value = session.videoBitrate.value;
        this.maxVideoBitrate.value = session.maxVideoBitrate.value;
        this.initialVideoBitrate.value = session.initialVideoBitrate.value;
        this.position.value = session.position.value;
        this.duration.value = session.duration.value;
        this.minPosition.value = session.minPosition.value;
        this.maxPosition.value = session.maxPosition.value;
        this.isLive = session.isLive;
        this.hasAudio = session.hasAudio;
        this.hasVideo = session.hasVideo;
        this.currentStartDuration = session.currentStartDuration;
        this.startDuration.value = session.startDuration.value;
    }

    private String dumpState() {
        // The checks run in this order: stopped takes precedence over started, and started takes
        // precedence over prepared.
        if (isStopped) return "STOPPED";
        if (isStarted) return isPlaying ? "PLAYING" : "PAUSED";
        return isPrepared ? "PREPARED" : "PREPARING";
    }

    /**
     * Gets an average {@link #startDuration} value since the first playback.
     */
    public static long getStartAverageDuration() {
        return startAverageDuration.value;
    }

    /**
     * Called on either successful ({@link #onStopped(boolean)}) or erroneous ({@link #onStopped(ExceptionWithErrorCode)}) playback stop.
     *
     * @return True on state change, false otherwise
     */
    private boolean onStopped() {
        Log.sv(Log.PLAYBACK, this);
        // Stopping is one-way: the first stop wins and later stop calls return false without
        // notifying. isPrepared is kept as it was.
        if (isStopped) return false;
        isStopped = true;
        isStarted = false;
        isPlaying = false;
        return true;
    }

    /**
     * Updates the start duration value. No effect if it is already updated since last measurement. Called on:
     * <ul>
     * <li>{@link #onPaused()}</li>
     * <li>{@link #onPlaying()}</li>
     * </ul>
     *
     * @see #startDuration
     */
    private void updateStartupDuration() {
        final long currentTimestamp = System.currentTimeMillis();
        // Only the first onPaused/onPlaying after onPreparing is measured: the stamp is reset to
        // Long.MAX_VALUE below, which fails the bound check until onPreparing sets it again. A
        // stamp later than now, such as after a wall-clock step back, is skipped rather than
        // recorded as a negative duration.
        if (0 < this.currentStartDuration && this.currentStartDuration <= currentTimestamp) {
            this.startDuration.value = currentTimestamp - this.currentStartDuration;
            this.currentStartDuration = Long.MAX_VALUE;
            startCounter += 1;
            startTotalDuration += this.startDuration.value;
            // Integer mean over all measured starts in the process, shared by every session. For
            // example, starts of 300 ms and 501 ms give 801 / 2 = 400.
            startAverageDuration.value = startTotalDuration / startCounter;
            Log.trace(Log.PLAYBACK, this, "Start playback duration:", this.startDuration, "|", startAverageDuration);
        }
    }

    /**
     * Copies itself with the given url.
     *
     * @param url Url to set to the new instance
     * @return New instance with this fields but different url if url differs or this one
     */
    public PlaybackSession copyWithUrl(String url) {
        // The same url, compared null-safely, returns this very instance, so the caller must not
        // assume it holds a separate copy.
        return TextUtils.equals(url, this.url) ? this : new PlaybackSession(url, this);
    }

    /**
     * Gets the current playback bandwidth.
     *
     * @return A current playback bandwidth
     */
    public long getBandwidth() {
        return this.bandwidth.value;
    }

    /**
     * Gets the currently playing media bitrate.
     * <p/>
     * This method gets a video bitrate if it is not negative or the main bitrate otherwise.
     *
     * @return A current media bitrate
     */
    public long getBitrate() {
        // videoBitrate starts at -1, so the overall bitrate is used until a video bitrate is
        // reported. Any value that is not positive then reads as 0.
        long result = this.videoBitrate.value;
        if (0 > result) {
            result = this.bitrate.value;
            if (0 >= result) result = 0L;
        }
        return result;
    }

    /**
     * Gets current media duration.
     *
     * @return A current media duration.
     */
    public long getDuration() {
        return this.duration.value;
    }

    /**
     * Gets a video bitrate at open.
     */
    public long getInitialVideoBitrate() {
        return this.initialVideoBitrate.value;
    }

    /**
     * Gets a maximal media position.
     * <p/>
     * Note that this value changes for live streams over time.
     *
     * @return -1 if undefined, an absolute maximal position otherwise.
     */
    public long getMaxPosition() {
        return maxPosition.value;
    }

    /**
     * Gets a max video  bitrate.
     *
     * @return 0 if there is no video
     */
    public long getMaxVideoBitrate() {
        return maxVideoBitrate.value;
    }

    /**
     * Gets a minimal media position.
     * <p/>
     * Note that this value changes for live streams over time.
     *
     * @return -1 if undefined, an absolute minimal position otherwise
     * @see #isLive()
     * @see #getPosition()
     * @see #getMaxPosition()
     */
    public long getMinPosition() {
        return minPosition.value;
    }

    /**
     * Gets the current playback position.
     * <p/>
     * Note that for live streams ({@link #isLive})
     * this value gives an absolute position, not relative to the live beginning.
     *
     * @return A current playback position
     */
    public long getPosition() {
        return this.position.value;
    }

    /**
     * Gets a start duration, milliseconds.
     *
     * @see #startDuration
     */
    public long getStartDuration() {
        return startDuration.value;
    }

    /**
     * Gets a last stopped error.
     * <p/>
     * This method returns a non-null value on erroneous playback stop.
     *
     * @return An {@link ExceptionWithErrorCode} instance of the last errorneous playback stop exception or null if playback was OK.
     * @see #isStopped()
     */
    public ExceptionWithErrorCode getStoppedError() {
        return this.stoppedError;
    }

    /**
     * Gets the session URL.
     *
     * @return Current url in session
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Gets a current media video bitrate.
     * @see #getBitrate()
     */
    public long getVideoBitrate() {
        final long result = videoBitrate.value;
        return 0 >= result ? 0 : result;
    }

    /**
     * Gets a value indicating whether player has the audio stream.
     *
     * @return True if player has at least one audio stream
     */
    public boolean hasAudio() {
        return hasAudio;
    }

    /**
     * Gets a value indicating whether player has the video stream.
     *
     * @return True if player has at least one video stream
     */
    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean isAllRenderersStarted() {
        final boolean isAudioRendererStarted = this.isAudioRendererStarted;
        // At least one renderer must be started, and every stream the media reports must have its
        // renderer started. With neither hasAudio nor hasVideo set, one started renderer of either
        // kind is enough.
        return (isAudioRendererStarted || this.isVideoRendererStarted)
                && (!hasAudio || isAudioRendererStarted)
                && (!hasVideo || this.isVideoRendererStarted);
    }

    /**
     * Gets a value indicating whether the <b>audio</b> stream is buffering since there is not enough data to output it.
     *
     * @return True if player is buffering now and cannot deliver content to the output, false otherwise
     */
    public boolean isAudioBuffering() {
        return isAudioBuffering;
    }

    public boolean isAudioRendererStarted() {
        return isAudioRendererStarted;
    }

    /**
     * Gets a value indicating whether the current playback is live.
     *
     * @return true if the current playback is live
     */
    public boolean isLive() {
        return isLive;
    }

    public boolean isPaused() {
        return isStarted && !isPlaying;
    }

    /**
     * Gets a value indicating whether the current playback is ongoing.
     *
     * @return True if the playback is started and not paused
     */
    public boolean isPlaying() {
        // isPlaying is only meaningful together with isStarted; the stop path clears both.
        return isStarted && isPlaying;
    }

    /**
     * Gets a value indicating whether a stream has position less then a given value.
     *
     * @param unplayedLimitPercent A defined value, percent.
     * @return True if the current position is less than the minimal position plus the given percent of the position range
     * (or less than the minimal position if the percent is out of (0, 100] or the range is undefined)
     */
    public boolean isPositionLessMin(float unplayedLimitPercent) {
        final long minPosition = this.minPosition.value;
        final long maxPosition = this.maxPosition.value;
        // Falls back to a plain position < minPosition check when the range is unset or inverted
        // (both stay -1 until set, so 0 and 0 still counts as a range), or when the percent is
        // outside (0, 100]. For example, range [1000, 11000] and 10 percent give a limit of 1000 +
        // 1000 = 2000 ms.
        return (minPosition > maxPosition || !(0 < unplayedLimitPercent && unplayedLimitPercent <= 100))
                ? this.position.value < minPosition
                : this.position.value < minPosition + (long) (unplayedLimitPercent * (maxPosition - minPosition) / 100.0f);
    }

    /**
     * Gets a value indicating whether the current playback is ready.
     *
     * @return true once the playback has been prepared
     */
    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Gets a value indicating whether the current playback is preparing.
     *
     * @return <code>true</code> if the playback is not prepared yet, <code>false</code> otherwise
     */
    public boolean isPreparing() {
        // Stays true for a stopped session that was never prepared.
        return !isPrepared;
    }

    public boolean isRendererStarted() {
        return isVideoRendererStarted || isAudioRendererStarted;
    }

    /**
     * Gets a value indicating whether the current playback has started.
     *
     * @return <code>true</code> if the playback has started (playing or paused) and is not stopped, false otherwise
     * @see #isPaused()
     * @see #isPlaying()
     */
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Gets a value indicating whether the current playback is stopped.
     *
     * @return True if the playback has been stopped
     */
    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Gets a value indicating whether the video stream is buffering. As a result, there is not enough data to output any frame.
     *
     * @return True if player is buffering now and cannot deliver content to the output, false otherwise
     */
    public boolean isVideoBuffering() {
        return isVideoBuffering;
    }

    public boolean isVideoRendererStarted() {
        return isVideoRendererStarted;
    }

    /**
     * Notifies that an audio track has been changed.
     *
     * @param channel A new audio track
     */
    public void onAudioTrackChanged(String channel) {
        if (null != this.listener) this.listener.onPlaybackAudioTrackChanged(this.url, channel);
    }

    /**
     * Notifies that a bitrate been changed.
     *
     * @param bitrate A new media bitrate to report.
     */
    public void onBitrateChanged(long bitrate) {
        if (bitrate != this.bitrate.value) {
            this.bitrate.value = bitrate;
            Log.trace(Log.PLAYBACK, this, this.bitrate);
            // Reports getBitrate(), which still prefers the video bitrate. Once a video bitrate is
            // known, listeners receive the unchanged video value here.
            if (null != this.listener) this.listener.onPlaybackBitrateChanged(this.url, getBitrate()); // The videoBitrate does not actually change
        }
    }

    public void onInfo(int what, int extra) {
        if (null != this.listener) this.listener.onPlaybackInfo(this.url, what, extra);
    }

    public void onPaused() {
        onPaused(false);
    }

    public void onPaused(boolean forceStarted) {
        Log.sv(Log.PLAYBACK, this);
        Log.wIf(Log.PLAYBACK, !isRendererStarted(), this);
        // Ignored before onPrepared and after a stop. Without a started renderer the pause is
        // accepted only when forceStarted is set, which covers a start that lands in pause because
        // buffering is not complete.
        if (!isPrepared || isStopped || !isRendererStarted() && !forceStarted) return;
        Log.wIf(Log.PLAYBACK, !isRendererStarted() && forceStarted, this); // Renderer must be started
        // Not started - make it
        final boolean isPaused = !isStarted || isPlaying;
        isStarted = true;
        isPlaying = false;
        updateStartupDuration();

        // Send needed notifications on a state change
        if (isPaused) {
            Log.d(Log.PLAYBACK, this);
            if (null != this.listener) this.listener.onPlaybackPaused(this.url);
        }
        if (null != this.listener) this.listener.onPlaybackStateChanged(this.url, false);
    }

    public void onPlaying() {
        Log.sv(Log.PLAYBACK, this);
        Log.wIf(Log.PLAYBACK, !isRendererStarted(), this);
        // Unlike onPaused, playing has no forced path: a renderer must already be started, or the
        // call is ignored.
        if (!isPrepared || isStopped || !isRendererStarted()) return;

        // True when the session was not started or was paused, so onPlaybackStarted fires once per
        // transition into playing, while repeated calls only send onPlaybackStateChanged.
        final boolean isPlaying = !this.isStarted || !this.isPlaying;
        this.isStarted = this.isPlaying = true;
        updateStartupDuration();

        // Send needed notifications on a state change
        if (isPlaying) {
            Log.d(Log.PLAYBACK, this);
            if (null != this.listener) this.listener.onPlaybackStarted(this.url);
        }
        if (null != this.listener) this.listener.onPlaybackStateChanged(this.url, false);
    }

    /**
     * Notifies that a playback has been prepared. The session {@link #isPrepared()} flag turns true.
     */
    public void onPrepared() {
        Log.sv(Log.PLAYBACK, this);
        // The flag is set only once and never after a stop, but the state callback is sent on
        // every call; this is the only place that passes true.
        if (!isPrepared && !isStopped) {
            isPrepared = true;
            Log.d(Log.PLAYBACK, this);
        }
        if (null != this.listener) this.listener.onPlaybackStateChanged(this.url, true);
    }

    /**
     * Notifies that a playback is preparing.
     */
    public void onPreparing() {
        Log.sv(Log.PLAYBACK, this);
        Log.dIf(Log.PLAYBACK, !isPrepared && !isStopped, this);
        // Starts the start-duration measurement again on every call, even for a prepared or
        // stopped session. Only the next onPaused/onPlaying that passes its checks consumes it.
        currentStartDuration = System.currentTimeMillis();
        if (null != this.listener) this.listener.onPlaybackStateChanged(this.url, false);
    }

    /**
     * Notifies that a seek completed.
     *
     * @param newPosition A new media position that supposed to be set after the seek
     * @see #setPosition(long)
     */
    public void onSeekCompleted(long newPosition) {
        if (null != this.listener) this.listener.onPlaybackSeekCompleted(this.url, newPosition);
    }

    /**
     * Notifies that player stopped due to an error.
     * <p/>
     * Same with {@link #onStopped(boolean) method}, but this call comes with a stopping error result.
     *
     * @param error An error exception details
     */
    public void onStopped(ExceptionWithErrorCode error) {
        Log.sv(Log.PLAYBACK, this);
        // A second stop, with or without an error, is dropped, so the first stopped error is never
        // replaced through this path.
        if (!onStopped()) return;

        this.stoppedError = error;
        Log.eIf(Log.PLAYBACK, null != error, this);
        Log.dIf(Log.PLAYBACK, null == error, this);

        // Send needed notifications on a state change
        if (null != this.listener) {
            // The error callback goes before the stop and state callbacks, so listeners see the
            // cause before the stopped state. An error stop always reports stoppedByUser as false.
            if (null != error) this.listener.onPlaybackError(this.url, error);
            this.listener.onPlaybackStopped(this.url, false);
            this.listener.onPlaybackStateChanged(this.url, false);
        }
    }

    /**
     * Notifies that player stopped.
     *
     * @param stoppedByUser Flag whether the playback is stopped due to a user
     */
    public void onStopped(boolean stoppedByUser) {
        Log.sv(Log.PLAYBACK, this);
        if (!onStopped()) return;
        // Clears any error left by setStoppedError so an ordinary stop reads as successful.
        this.stoppedError = null;
        Log.d(Log.PLAYBACK, this);

        // Send needed notifications on a state change
        if (null != this.listener) {
            this.listener.onPlaybackStopped(this.url, stoppedByUser);
            this.listener.onPlaybackStateChanged(this.url, false);
        }
    }

    /**
     * Notifies that a subtitles track has been changed.
     *
     * @param color A new subtitles track
     */
    public void onSubtitlesTrackChanged(String color) {
        if (null != this.listener) this.listener.onPlaybackSubtitlesTrackChanged(this.url, color);
    }

    /**
     * Notifies that a video bitrate been changed.
     *
     * @param bitrate A new media video bitrate to report.
     */
    public void onVideoBitrateChanged(long bitrate) {
        if (bitrate != this.videoBitrate.value) {
            this.videoBitrate.value = bitrate;
            Log.trace(Log.PLAYBACK, this, this.videoBitrate);
            // The initial video bitrate is taken from the first reported video bitrate only when
            // none was given at open, so getInitialVideoBitrate keeps the bitrate at open.
            if (0 == this.initialVideoBitrate.value) setInitialVideoBitrate(bitrate);
            if (null != this.listener) this.listener.onPlaybackBitrateChanged(this.url, getBitrate());
        }
    }

    public void onVideoScalingModeChanged(VideoScalingMode scalingMode) {
        Log.sv(Log.PLAYBACK, this, scalingMode);
        if (null != this.listener) this.listener.onPlaybackVideoScalingChanged(this.url, scalingMode);
    }

    public void onWarning(ExceptionWithErrorCode warn) {
        Log.sv(Log.PLAYBACK, this);
        if (null != this.listener) this.listener.onPlaybackWarn(this.url, warn);
    }

    public boolean playWhenRendererReady() {
        return this.playWhenRendererReady;
    }

    void setAudioRendererStarted(boolean started) {
        if (started != this.isAudioRendererStarted) {
            this.isAudioRendererStarted = started;
            Log.d(Log.PLAYBACK, this, "Audio", started ? "started" : "stopped");
        }
    }

    /**
     * Sets the buffering state of the audio or video render pipeline.
     * This does <b>not</b> change explicitly the playback state, only the buffering state.
     *
     * @param isAudio <code>true</code> to set for audio, <code>false</code> for video
     * @param buffer  A buffering state to set
     * @return <code>true</code> on state change, <code>false</code> otherwise
     */
    boolean setAvBuffering(boolean isAudio, boolean buffer) {
        final boolean result;
        final String logVideoOrAudio;
        if (isAudio) {
            // Returns early without logging when the flag already holds the value, so the caller
            // can react only to real buffering changes.
            result = buffer != this.isAudioBuffering;
            if (!result) return false;
            this.isAudioBuffering = buffer;
            logVideoOrAudio = "Audio";
        } else {
            result = buffer != this.isVideoBuffering;
            if (!result) return false;
            this.isVideoBuffering = buffer;
            logVideoOrAudio = "Video";
        }
        Log.d(Log.PLAYBACK, this, logVideoOrAudio, buffer ? "buf" : "!buf");
        return result;

    }

    void setBandwidth(long bandwidth) {
        if (bandwidth != this.bandwidth.value) {
            // The compare is against the raw argument, so a repeated negative value is stored
            // again as 0 and logged again; the stored value is never negative.
            this.bandwidth.value = 0 >= bandwidth ? 0 : bandwidth; // Convert negative values to 0
            Log.trace(Log.PLAYBACK, this, this.bandwidth);
        }
    }

    void setDuration(long duration) {
        if (duration != this.duration.value) {
            this.duration.value = duration;
            Log.trace(Log.PLAYBACK, this, this.position, "[", this.minPosition, ",", this.maxPosition, "]", this.duration);
        }
    }

    void setDurationPosition(long duration, long position) {
        // Both values are written together when either differs, so they are never left half
        // updated.
        if (duration != this.duration.value || position != this.position.value) {
            this.duration.value = duration;
            this.position.value = position;
            Log.trace(Log.PLAYBACK, this, this.position, "[", this.minPosition, ",", this.maxPosition, "]", this.duration);
        }
    }

    void setHasAudio(boolean hasAudio) {
        if (hasAudio != this.hasAudio) {
            this.hasAudio = hasAudio;
            Log.trace(Log.PLAYBACK, this);
        }
    }

    void setHasVideo(boolean hasVideo) {
        if (hasVideo != this.hasVideo) {
            this.hasVideo = hasVideo;
            Log.trace(Log.PLAYBACK, this);
        }
    }

    void setInitialVideoBitrate(long bitrate) {
        if (bitrate != this.initialVideoBitrate.value) {
            this.initialVideoBitrate.value = 0 >= bitrate ? 0 : bitrate; // Convert negative values to 0
            Log.trace(Log.PLAYBACK, this, this.initialVideoBitrate);
        }
    }

    void setIsLive(boolean isLive) {
        if (isLive != this.isLive) {
            this.isLive = isLive;
            Log.trace(Log.PLAYBACK, this);
        }
    }

    /**
     * The bounds are stored as given, so -1 can mark them as unset again and isPositionLessMin
     * falls back to its plain check.
     */
    void setMaxPosition(long maxPosition) {
        if (maxPosition != this.maxPosition.value) {
            this.maxPosition.value = maxPosition;
            Log.trace(Log.PLAYBACK, this, this.position, "[", this.minPosition, ",", this.maxPosition, "]", this.duration);
        }
    }

    /**
     * The parameter is the maximum video bitrate. Values that are not positive are stored as 0,
     * which getMaxVideoBitrate reports as no video.
     */
    void setMaxVideoBitrate(long devBitrate) {
        if (devBitrate != this.maxVideoBitrate.value) {
            this.maxVideoBitrate.value = 0 >= devBitrate ? 0 : devBitrate; // Convert negative values to 0
            Log.trace(Log.PLAYBACK, this, this.maxVideoBitrate);
        }
    }

    void setMinPosition(long minPosition) {
        if (minPosition != this.minPosition.value) {
            this.minPosition.value = minPosition;
            Log.trace(Log.PLAYBACK, this, this.position, "[", this.minPosition, ",", this.maxPosition, "]", this.duration);
        }
    }

    void setPlayWhenRendererReady(boolean playWhenRendererReady) {
        if (playWhenRendererReady != this.playWhenRendererReady) {
            this.playWhenRendererReady = playWhenRendererReady;
            Log.d(Log.PLAYBACK, this, playWhenRendererReady ? "yes" : "no");
        }
    }

    /**
     * Sets the new session position.
     *
     * @param position A session position to set
     * @return <code>true</code> on position change, <code>false</code> if the same value has already been set
     */
    boolean setPosition(long position) {
        // Only the value changes; no listener callback is sent here. Seek results are reported
        // separately through onSeekCompleted.
        if (position != this.position.value) {
            this.position.value = position;
            Log.trace(Log.PLAYBACK, this, this.position, "[", this.minPosition, ",", this.maxPosition, "]", this.duration);
            return true;
        }
        return false;
    }

    /**
     * Sets the error with no stop transition and no callbacks. toString shows it only once the
     * session is stopped.
     */
    void setStoppedError(ExceptionWithErrorCode error) {
        this.stoppedError = error;
    }

    void setVideoRendererStarted(boolean started) {
        if (started != this.isVideoRendererStarted) {
            this.isVideoRendererStarted = started;
            Log.d(Log.PLAYBACK, this, "Video", started ? "started" : "stopped");
        }
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(64);
        result.append('(').append(dumpState());
        final ExceptionWithErrorCode stopError = this.stoppedError;
        if (isStopped && null != stopError) {
            result.append('|').append('e').append('r').append('r').append(':');
            // Integer.MIN_VALUE marks an unset error code, shown as '?'. An unset extra is left
            // out.
            if (stopError.getErrorCode() != Integer.MIN_VALUE) result.append(stopError.getErrorCode());
            else result.append('?');
            if (stopError.getExtra() != Integer.MIN_VALUE) result.append('_').append(stopError.getExtra());
        }
        if (hasAudio || hasVideo) {
            result.append('|').append('h').append('a').append('v').append('e').append(':');
            if (hasAudio) result.append('a');
            if (hasVideo) result.append('v');
        }
        if (isAudioRendererStarted || isVideoRendererStarted) {
            result.append('|').append('r').append('e').append('n').append(':');
            if (isAudioRendererStarted) result.append('a');
            if (isVideoRendererStarted) result.append('v');
        }
        if (isVideoBuffering || isAudioBuffering) result.append('|').append('b').append('u').append('f');
        if (this.isLive) result.append('|').append('l');
        result.append('|');
        // The first figure is the current bitrate as chosen by getBitrate, the bracketed one is
        // the maximum video bitrate, and bnd is the bandwidth.
        MiscHelper.addFormattedBitrate(result, getBitrate());
        result.append('(');
        MiscHelper.addFormattedBitrate(result, getMaxVideoBitrate()).append(')');
        result.append('|').append('b').append('n').append('d').append(':');
        MiscHelper.addFormattedBitrate(result, getBandwidth());
        result.append(')');
        return result.toString();
    }
}
