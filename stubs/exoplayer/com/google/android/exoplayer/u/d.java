// Stands in for ExoPlayer v1's chunk.Format (obfuscated u.d).
package com.google.android.exoplayer.u;

public class d {
  /** id, mimeType, bitrate, width, height, frameRate, numChannels, audioSamplingRate, codecs, language. */
  public String a, b;
  public int c, d, e;
  public float f = -1;
  public int g = -1, h = -1;
  public String i, j;
}
