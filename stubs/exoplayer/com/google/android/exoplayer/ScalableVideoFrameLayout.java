// Stands in for the forked ExoPlayer v1's ScalableVideoFrameLayout: the frame inflated from
// res/layout/scalable_video_frame.xml that holds the video SurfaceView. It keeps the video size and
// scaling it is given; nothing is drawn into the surface.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class ScalableVideoFrameLayout extends FrameLayout {
  public enum Scaling { LETTERBOX, PANSCAN }

  private Scaling scaling = Scaling.LETTERBOX;
  private int videoWidth;
  private int videoHeight;
  private float pixelWidthAspectRatio = 1f;

  public ScalableVideoFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScaling(Scaling scaling) {
    this.scaling = scaling;
    requestLayout();
  }

  /** Fixes the size of the video surface's buffers. */
  public void c(int width, int height) {
    ((SurfaceView) getVideoView()).getHolder().setFixedSize(width, height);
  }

  /** Sets the video size and its pixel aspect ratio. */
  public void b(int width, int height, float pixelWidthAspectRatio) {
    videoWidth = width;
    videoHeight = height;
    this.pixelWidthAspectRatio = pixelWidthAspectRatio;
    requestLayout();
  }

  public float getVideoAspectRatio() {
    return videoHeight > 0 ? videoWidth * pixelWidthAspectRatio / videoHeight : 0;
  }

  public float getVideoPixelWidthAspectRatio() {
    return pixelWidthAspectRatio;
  }

  /** The SurfaceView child the video goes to. */
  public View getVideoView() {
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i) instanceof SurfaceView) {
        return getChildAt(i);
      }
    }
    return null;
  }
}
