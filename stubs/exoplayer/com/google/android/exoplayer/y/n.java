// Stands in for the forked ExoPlayer v1 hls.Variant (obfuscated y.n) with its rendition lists.
package com.google.android.exoplayer.y;

import com.google.android.exoplayer.u.d;

import java.util.List;

public class n {
  /** url; audio, video and closed-captions groups; cc group as printed. */
  public String a, c, d, f, j;
  /** audio, video and subtitle renditions. */
  public List<com.google.android.exoplayer.y.f> g, h, i;
  private final d format = new d();

  public d getFormat() {
    return format;
  }
}
