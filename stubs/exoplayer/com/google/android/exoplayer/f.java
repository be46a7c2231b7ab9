// Stands in for ExoPlayer v1's ExoPlayer interface (obfuscated f): state 1 idle, 2 preparing,
// 3 buffering, 4 ready, 5 ended.
package com.google.android.exoplayer;

public interface f {
  /** ExoPlayer.Listener. */
  interface c {
    void a(boolean playWhenReady, int playbackState);

    void c(ExoPlaybackException error);

    void j();
  }

  long b();

  long getDuration();

  int f();

  void h(c listener);

  boolean e();
}
