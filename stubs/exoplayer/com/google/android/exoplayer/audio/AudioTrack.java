// Stands in for ExoPlayer v1's audio.AudioTrack; only its error types are used.
package com.google.android.exoplayer.audio;

public final class AudioTrack {
  public static final class InitializationException extends Exception {
  }

  public static final class WriteException extends Exception {
  }
}
