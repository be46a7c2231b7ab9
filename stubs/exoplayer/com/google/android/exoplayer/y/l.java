// Stands in for the forked ExoPlayer v1 hls.HlsChunkSource (obfuscated y.l): the stream's variants,
// the one playing (the first) and whether the stream is live.
package com.google.android.exoplayer.y;

public class l {
  private final n[] variants;
  private final boolean live;

  public l(n[] variants, boolean live) {
    this.variants = variants;
    this.live = live;
  }

  /** The variants. */
  public n[] x() {
    return variants;
  }

  /** The playing variant's index, -1 when the stream has no variants. */
  public int w() {
    // This is always the first variant, whereas ExoPlayer's HlsChunkSource can switch variants as
    // bandwidth changes.
    return variants.length > 0 ? 0 : -1;
  }

  /** isLive. */
  public boolean B() {
    return live;
  }
}
