// Stands in for ExoPlayer v1's util.Assertions (obfuscated a0.b_2).
package com.google.android.exoplayer.a0;

public final class b_2 {
  /** checkState. */
  public static void d(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }
}
