// Stands in for ExoPlayer v1's text.SubtitleLayout (obfuscated z.e): keeps the cues and style it
// is given and draws nothing.
package com.google.android.exoplayer.z;

import android.content.Context;
import android.view.View;

import java.util.List;

public class e extends View {
  private List<b_2> cues;
  private a_2 style = a_2.g;
  private float fontScale = 1f;

  public e(Context context) {
    super(context);
  }

  public void setCues(List<b_2> cues) {
    this.cues = cues;
  }

  public void setStyle(a_2 style) {
    this.style = style;
  }

  public void setFontScale(float fontScale) {
    this.fontScale = fontScale;
  }

  public void setForegroundColor(int color) {
    style = new a_2(color, style.backgroundColor);
  }
}
