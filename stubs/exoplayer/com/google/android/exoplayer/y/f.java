// Stands in for the forked ExoPlayer v1's EXT-X-MEDIA rendition (obfuscated y.f).
package com.google.android.exoplayer.y;

public class f {
  /** track index. */
  public int a;
  /** name, uri, group, language. */
  public String c, d, e, f;
  /** isDefault, autoSelect. */
  public boolean g, h;
}
