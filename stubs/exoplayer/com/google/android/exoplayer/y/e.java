// Stands in for ExoPlayer v1's hls.HlsMasterPlaylist (obfuscated y.e): c is the variant list.
package com.google.android.exoplayer.y;

import java.util.List;

public class e {
  public List<n> c;
}
