/*
 * Base class for the SDK's players. It declares the playback API as abstract methods: start, stop,
 * pause, state queries, audio and subtitle selection, position and bitrate. It implements the
 * shared parts itself, and Factory always returns a PlayerAdapter. The shorter play overloads
 * forward to the six-argument abstract play with default values. Alerts go through one lazily
 * created toast that destroy cancels, and after destroy the show methods do nothing. Static
 * helpers read a predefined playback URL from a file on external storage.
 */
package tv.privara.frontstagesdk.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.ToastWithHistory;

public abstract class JustPlayer {
  /**
   * Name of the file, in the root of external storage, read by getPredefinedPlaybackUrls.
   */
  private static final String PREDEFINED_PLAYBACK_URL_FILE_NAME = "predefined_playback_url.txt";
  public static final String TURN_SUBTITLE_OFF_CODE_ISO3 = "no_subs_code";
  protected static final long SHOW_SPINNER_DELAY_MS = 1500;
  protected static final long SHOW_SPINNER_PERIOD_MS = 300;

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public final static class Factory {
    /**
     * Always builds a PlayerAdapter for the given view group; the private constructor keeps
     * Factory from being instantiated.
     */
    public static JustPlayer newInstance(FrameLayout mediaViewGroup) {
      return new PlayerAdapter(mediaViewGroup);
    }
    private Factory() {}
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public static interface PlaybackListener {
    /**
     * Every callback gets the playback URL first, so a listener can tell which playback an event
     * belongs to.
     */
    void onPlaybackInit(String url);
    void onPlaybackStarted(String url);
    void onPlaybackStopped(String url, boolean completed);
    void onPlaybackPaused(String url);
    void onPlaybackSeekCompleted(String url, long seekPos);
    void onPlaybackStateChanged(String url, boolean playing);
    void onPlaybackVideoScalingChanged(String url, VideoScalingMode scalingMode);
    void onPlaybackError(String url, ExceptionWithErrorCode ewec);
    void onPlaybackWarn(String url, ExceptionWithErrorCode ewec);
    void onPlaybackInfo(String url, int info, int extra);
    void onPlaybackAudioTrackChanged(String url, String result);
    void onPlaybackSubtitlesTrackChanged(String url, String result);
    void onPlaybackBitrateChanged(String url, long bitrateKbps);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private ToastWithHistory toast;
  /**
   * Set by destroy and never cleared in this class; showError, showWarning and showInfo check it
   * before touching the toast.
   */
  private boolean isDestroyed;
  /**
   * Defaults to true until setRemoveMediaViewWhenPaused changes it.
   */
  private boolean removeMediaViewWhenPaused = true;

  /**
   * Creates the toast on first use with 15 seconds for each of the three durations and bottom-left
   * placement; destroy drops it, so a later call would create a new one.
   */
  private ToastWithHistory ensureToast() {
    if (null == toast) {
      toast = new ToastWithHistory();
      final long ALERT_DURATION = 15000; // 15 sec
      toast.setDurations(ALERT_DURATION, ALERT_DURATION, ALERT_DURATION);
      toast.setGravity(ToastWithHistory.Gravity.BOTTOM_LEFT);
    }
    return toast;
  }

  public final boolean isDestroyed() {
    return isDestroyed;
  }

  public void destroy() {
    Log.sv(Log.PLAYBACK);
    // The flag is set before the toast is released, so any show call made afterwards is ignored
    // instead of recreating the toast.
    isDestroyed = true;

    if (toast != null) {
      toast.cancel();
      toast = null;
    }

    Log.trace(Log.PLAYBACK, "done");
  }

  /**
   * Each alert starts with the current HH:mm:ss time; only errors pass true as the isError flag,
   * and each kind uses its own ToastWithHistory colour.
   */
  public final void showError(CharSequence error) {
    if (!isDestroyed()) {
      ensureToast().showError(TheApplication.getAppContext(), makeAlertText(error, true, ToastWithHistory.ERR_COLOR));
    }
  }

  public final void showWarning(CharSequence warning) {
    if (!isDestroyed()) {
      ensureToast().showWarning(TheApplication.getAppContext(), makeAlertText(warning, false, ToastWithHistory.WAR_COLOR));
    }
  }

  public final void showInfo(CharSequence info) {
    if (!isDestroyed()) {
      ensureToast().showInfo(TheApplication.getAppContext(), makeAlertText(info, false, ToastWithHistory.INF_COLOR));
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public abstract String getName();

  public abstract String getUrl();

  public abstract ExceptionWithErrorCode getPlaybackError();

  public abstract boolean isRendererStarted();

  public abstract boolean startPlayback();

  public abstract boolean stopPlayback();

  public abstract boolean pausePlayback();

  public abstract void resume();

  public abstract void pause();

  public abstract boolean isPlayback();

  public abstract boolean isPlaybackPrepared();

  public abstract boolean isPlaybackPreparing();

  public abstract boolean isPlaybackStarted();

  public abstract boolean isPlaybackStopped();

  public abstract boolean isPlaybackPlaying();

  public abstract boolean isPlaybackPaused();

  public abstract boolean isBackground();

  /**
   * The base versions of these two methods return 0.
   */
  public long getPlaybackStartDuration() { return 0; }

  public long getPlaybackStartAverageDuration() { return 0; }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public abstract VideoScalingMode getVideoScalingMode();

  public abstract void setVideoScalingMode(VideoScalingMode scalingMode);

  public abstract boolean isLive();

  public abstract long getCurrentPosition();

  public abstract long getDuration();

  /**
   * The base versions of getBandwidth and getMaxBitrate return 0.
   */
  public long getBandwidth() {
    return 0;
  }

  public long getMaxBitrate() {
    return 0;
  }

  public abstract long getWindowBegin();

  public abstract long getWindowEnd();

  public abstract long getCurrentBitrate();

  public abstract long getLiveOffset();

  /**
   * Defaults filled in by the shorter overloads: seek position 0, no audio language, start
   * playback true, and resetLastTriedPlayback false.
   */
  public void play(String url, PlaybackListener playbackListener) {
    play(url, playbackListener, 0);
  }

  public void play(String url, PlaybackListener playbackListener, long seekPosition) {
    play(url, playbackListener, seekPosition, null, true, false);
  }

  public void play(String url, PlaybackListener playbackListener, long seekPosition, boolean startPlayback) {
    play(url, playbackListener, seekPosition, null, startPlayback, false);
  }

  public void play(String url, PlaybackListener playbackListener, long seekPosition,
      boolean startPlayback, boolean resetLastTriedPlayback) {
    play(url, playbackListener, seekPosition, null, startPlayback, resetLastTriedPlayback);
  }

  public abstract void play(String url, PlaybackListener playbackListener, long seekPosition, String audioLang,
      boolean startPlayback, boolean resetLastTriedPlayback);

  public void refreshPlaybackUrl(String url) {}

  public abstract void seekTo(long seekPos);

  public abstract int getSelectedAudioLangIndex();

  public abstract String getSelectedAudioLang();

  public abstract List<String> getAudioLangs();

  public abstract String getAudioTrackName(String audioLang);

  public abstract void setAudioLang(String audioLanguage);

  public abstract int getSelectedSubtitlesLangIndex();

  public abstract String getSelectedSubtitlesLang();

  public abstract List<String> getSubtitlesLangs();

  public abstract String getSubtitlesTrackName(String subtitlesLang);

  public abstract void setSubtitlesLang(String subtitlesLang);

  public abstract boolean isAudioBuffering();

  public abstract boolean isVideoBuffering();

  public abstract String getDeviceId(Context context);

  public abstract void saveAudioTracks();

  /**
   * The base version reports the current position.
   */
  public long getSeekDonePos() {
    return getCurrentPosition();
  }

  public boolean removeMediaViewWhenPaused() {
    return removeMediaViewWhenPaused;
  }

  public void setRemoveMediaViewWhenPaused(boolean removeMediaViewWhenPaused) {
    Log.sv(Log.PLAYBACK, removeMediaViewWhenPaused);
    this.removeMediaViewWhenPaused = removeMediaViewWhenPaused;
  }

  public void onConfigurationChanged(Configuration newConfig) {

  }

  /**
   * The file's first line is the playback URL and its second line an optional subtitle URL. An
   * invalid first line gives null, and an empty or absent second line gives null as the pair's
   * second element. Any Throwable is logged and gives null.
   */
  public static Pair<String, String> getPredefinedPlaybackUrls() {
    Pair<String, String> urls = null;

    try {
      File predefinedPlaybackUrlsFile = getPredefinedPlaybackUrlsFile();
      if (predefinedPlaybackUrlsFile.exists()) {
        // The reader is closed in finally whether or not reading succeeds, and a failure while
        // closing is ignored.
        BufferedReader br = null;
        try {
          br = new BufferedReader(new FileReader(predefinedPlaybackUrlsFile));
          String url = br.readLine();
          if (URLUtil.isValidUrl(url)) {
            String subsUrl = br.readLine();
            if (TextUtils.isEmpty(subsUrl)) {
              subsUrl = null;
            }
            urls = new Pair<String, String>(url, subsUrl);
          }
        } finally {
          if (br != null) {
            try {
              br.close();
            } catch (Throwable t) {
              // ignored
            }
          }
        }
      }
    } catch (Throwable e) {
      Log.e(Log.PLAYBACK, e);
    }

    return urls;
  }

  public static File getPredefinedPlaybackUrlsFile() {
    return new File(getPredefinedPlaybackUrlsPath());
  }

  public static String getPredefinedPlaybackUrlsPath() {
    return Environment.getExternalStorageDirectory().toString() + "/" + PREDEFINED_PLAYBACK_URL_FILE_NAME;
  }

  /**
   * Deprecated stubs: the getter returns false and the setter does nothing.
   */
  @Deprecated
  public boolean isID3SubtitlesEnabled() { return false; }
  @Deprecated
  public void setID3SubtitlesEnabled(boolean enable) { }

  /**
   * The base version reports no next URL.
   */
  public boolean hasNextUrl() { return false; }

  /**
   * By default a suspended player is one in the background.
   */
  public boolean isSuspended() { return isBackground(); }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private final static DateFormat ALERT_HHMMSS_FMT = new SimpleDateFormat("HH:mm:ss");

  private static CharSequence spannedEpoch() {
    // Timestamp followed by a space, in light gray and not styled as an error.
    return TextHelper.makeSpannedAlert(ALERT_HHMMSS_FMT.format(new Date())+ " ", false, Color.LTGRAY);
  }

  private static CharSequence makeAlertText(CharSequence text, boolean isError, int color) {
    // Puts the timestamp in front of the styled message in one CharSequence, so the spans of both
    // parts are kept.
    return TextUtils.concat(spannedEpoch(), TextHelper.makeSpannedAlert(text, isError, color));
  }

}
