// Stands in for ExoPlayer v1's text.CaptionStyleCompat (obfuscated z.a_2): subtitle colours.
package com.google.android.exoplayer.z;

import android.graphics.Color;
import android.view.accessibility.CaptioningManager;

public class a_2 {
  /** DEFAULT. */
  public static final a_2 g = new a_2(Color.WHITE, Color.BLACK);

  public final int foregroundColor;
  public final int backgroundColor;

  public a_2(int foregroundColor, int backgroundColor) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
  }

  /** createFromCaptionStyle. */
  public static a_2 a(CaptioningManager.CaptionStyle style) {
    // Only the two colours are kept, where the library also copies the window colour, edge and
    // typeface.
    return new a_2(style.foregroundColor, style.backgroundColor);
  }
}
