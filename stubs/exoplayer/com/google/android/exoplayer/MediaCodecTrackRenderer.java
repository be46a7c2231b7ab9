// Stands in for ExoPlayer v1's MediaCodecTrackRenderer; only its decoder error type is used.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {
  public static class DecoderInitializationException extends Exception {
  }
}
