// Stands in for the forked ExoPlayer v1 demo player DemoPlayer (obfuscated v.a.a_2). It decodes and
// draws nothing: prepare has the renderer builder open the stream URL, then the player reports
// preparing, buffering and ready (or the error) to its listeners on the main looper; the position
// follows the clock while playing and the player ends at the stream's duration.
// States: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. Track types: 0 video, 1 audio, 2 text.
package com.google.android.exoplayer.v.a;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

  /** Listener. */
  public interface e {
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
  }

  /** InternalErrorListener. */
  public interface c {
    void onRendererInitializationError(Exception e);

    void onAudioTrackInitializationError(AudioTrack.InitializationException e);

    void onAudioTrackWriteError(AudioTrack.WriteException e);

    void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

    void onCryptoError(MediaCodec.CryptoException e);

    void onLoadError(int sourceId, int type, int trigger, IOException e);
  }

  /** InfoListener. */
  public interface d {
    void onVideoFormatEnabled(com.google.android.exoplayer.u.d format, int trigger, int mediaChunkIndex);

    void onAudioFormatEnabled(com.google.android.exoplayer.u.d format, int trigger, int mediaChunkIndex);

    void onDroppedFrames(int count, long elapsed);

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

    void onLoadStarted(int sourceId, long length, int type, int trigger, com.google.android.exoplayer.u.d format,
        int mediaStartTimeMs, int mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, com.google.android.exoplayer.u.d format,
        int mediaStartTimeMs, int mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
  }

  /** CaptionListener. */
  public interface b_2 {
    void onCues(List<com.google.android.exoplayer.z.b_2> cues);
  }

  /** The fork's playback listener. */
  public interface g {
    void onRenderersBuilt(int[] tracks);

    void onMediaTrackSelected(int trackType, int index);

    void onPlaybackPrepared();

    void onManifestLoadingAttemptError(int type, int attempt, IOException e);

    void onVideoScalingModeChanged(int mode);

    void onDrawnToSurface(Surface surface);
  }

  /** RendererBuilder: opens the stream off the main thread and calls back onBuilt or onBuildError. */
  public interface i {
    void build(a_2 player);

    void cancel();
  }

  private final i rendererBuilder;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final CopyOnWriteArrayList<e> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<g> playbackListeners = new CopyOnWriteArrayList<>();
  private c internalErrorListener;
  private d infoListener;
  private b_2 captionListener;

  private int state = 1;
  private boolean playWhenReady;
  private int reportedState = 1;
  private boolean reportedPlayWhenReady;
  /** Selected track per type; text starts disabled. */
  private int[] selectedTracks = {0, 0, -1};
  /** Track count per type, from the stream. */
  private int[] trackCounts = {0, 0, 0};
  private Surface surface;
  private boolean drawn;
  private long durationMs = -1;
  private long positionMs;
  private long clockStartMs = -1;
  private final Runnable endCheck = new Runnable() {
    @Override
    public void run() {
      if (h() >= durationMs) {
        setState(5);
      } else {
        updateClock();
      }
    }
  };

  public a_2(i rendererBuilder) {
    this.rendererBuilder = rendererBuilder;
  }

  /** addListener / removeListener. */
  public void f(e listener) {
    listeners.add(listener);
  }

  public void B(e listener) {
    listeners.remove(listener);
  }

  /** Adds / removes a playback listener. */
  public void e(g listener) {
    playbackListeners.add(listener);
  }

  public void C(g listener) {
    playbackListeners.remove(listener);
  }

  /** setInternalErrorListener, setInfoListener, setCaptionListener. */
  public void G(c listener) {
    internalErrorListener = listener;
  }

  public void I(d listener) {
    infoListener = listener;
  }

  public void H(b_2 listener) {
    captionListener = listener;
  }

  /** prepare. */
  public void x() {
    rendererBuilder.cancel();
    drawn = false;
    positionMs = 0;
    clockStartMs = -1;
    setState(2);
    rendererBuilder.build(this);
  }

  /** The renderer builder once prepared, null when the player has to be prepared again. */
  public Object w(boolean keep) {
    return state != 1 ? rendererBuilder : null;
  }

  /**
   * Called on the main looper when the stream opened; durationMs is -1 when unknown; the track counts per type and
   * the default audio track come from the playlist.
   */
  void onBuilt(long durationMs, int[] trackCounts, int audioTrack) {
    this.durationMs = durationMs;
    this.trackCounts = trackCounts;
    selectedTracks = new int[] {0, audioTrack, -1};
    for (g listener : playbackListeners) {
      listener.onRenderersBuilt(selectedTracks);
    }
    setState(3);
    for (g listener : playbackListeners) {
      listener.onPlaybackPrepared();
    }
    // Goes from buffering straight to ready in one call, with no loading in between, where the
    // library's engine reports these states as it loads.
    setState(4);
  }

  /** Called on the main looper when the stream could not be opened. */
  void onBuildError(Exception error) {
    if (internalErrorListener != null) {
      internalErrorListener.onRendererInitializationError(error);
    }
    for (e listener : listeners) {
      listener.onError(error);
    }
    setState(1);
  }

  /** release. */
  public void A() {
    rendererBuilder.cancel();
    mainHandler.removeCallbacks(endCheck);
    listeners.clear();
    playbackListeners.clear();
    surface = null;
    // Unlike the library's DemoPlayer.release, this also drops every listener, so listeners must
    // be added again after release; the state change to 1 is never reported.
    state = 1;
  }

  /** setPlayWhenReady. */
  public void J(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
    updateClock();
    report();
  }

  /** getPlayWhenReady. */
  public boolean m() {
    return playWhenReady;
  }

  /** setSurface. */
  public void K(Surface surface) {
    this.surface = surface;
    maybeDrawn();
  }

  /** blockingClearSurface. */
  public void g() {
    // Only drops the surface; unlike the library's blockingClearSurface, nothing is sent to a
    // video renderer and nothing waits.
    surface = null;
  }

  /** getPlaybackState. */
  public int n() {
    return state;
  }

  /** getTrackCount, once prepared. */
  public int q(int type) {
    return state >= 3 ? trackCounts[type] : 0;
  }

  /** getSelectedTrack. */
  public int p(int type) {
    return selectedTracks[type];
  }

  /** setSelectedTrack. */
  public void F(int type, int index) {
    if (selectedTracks[type] != index) {
      selectedTracks[type] = index;
      for (g listener : playbackListeners) {
        listener.onMediaTrackSelected(type, index);
      }
    }
  }

  /** getDuration, -1 when unknown. */
  public long i() {
    return durationMs;
  }

  /** getCurrentPosition. */
  public long h() {
    // The position is wall-clock time since the clock started, capped at the duration, where the
    // library reports the engine's playback position. Example: positionMs 5000, clock started 2000
    // ms ago and duration 6000 give 7000, capped to 6000.
    long position = positionMs + (clockStartMs >= 0 ? SystemClock.elapsedRealtime() - clockStartMs : 0);
    return durationMs >= 0 ? Math.min(position, durationMs) : position;
  }

  /** seekTo. */
  public void D(long positionMs) {
    this.positionMs = positionMs;
    clockStartMs = -1;
    if (state == 5) {
      setState(4);
    } else {
      updateClock();
    }
  }

  /** getRendererBuilder. */
  public i o() {
    return rendererBuilder;
  }

  private void setState(int state) {
    this.state = state;
    updateClock();
    report();
    maybeDrawn();
  }

  private void report() {
    if (state != reportedState || playWhenReady != reportedPlayWhenReady) {
      reportedState = state;
      reportedPlayWhenReady = playWhenReady;
      for (e listener : listeners) {
        listener.onStateChanged(playWhenReady, state);
      }
    }
  }

  /** Keeps the position and runs the clock only while ready and playing. */
  private void updateClock() {
    positionMs = h();
    boolean running = state == 4 && playWhenReady;
    clockStartMs = running ? SystemClock.elapsedRealtime() : -1;
    mainHandler.removeCallbacks(endCheck);
    if (running && durationMs >= 0) {
      // The end comes from this delayed check rather than from the stream running out. When the
      // check finds time left, it calls updateClock again, which re-arms it.
      mainHandler.postDelayed(endCheck, durationMs - positionMs);
    }
  }

  /** The first ready state with a surface counts as the first frame drawn. */
  private void maybeDrawn() {
    if (!drawn && state == 4 && surface != null) {
      drawn = true;
      for (g listener : playbackListeners) {
        listener.onDrawnToSurface(surface);
      }
    }
  }
}
