// Stands in for the forked ExoPlayer v1 hls.HlsChunkSource (obfuscated y.l): the stream's variants,
// the one playing and whether the stream is live.
package com.google.android.exoplayer.y;

public class l {
  private final n[] variants = new n[0];
  private final boolean live;

  public l(boolean live) {
    this.live = live;
  }

  /** The variants. */
  public n[] x() {
    return variants;
  }

  /** The playing variant's index. */
  public int w() {
    return -1;
  }

  /** isLive. */
  public boolean B() {
    return live;
  }
}
