/*
 * Draws one focus-colored line just above and one just below its own measured area, both centered
 * on its horizontal center, and lets callers animate the width the two lines share. onMeasure sets
 * the line to the measured width. updateFocusWidth queues a SizeTo toward a new width, and act
 * advances it, so a later measure sets the width back to the measured width.
 */
package tv.privara.frontstagesdk.widget.list.decorator;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.animations.SizeTo;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;

/**
 * Draws decorators above and below button item.
 */
public class PosterListDecorator extends b_2 {
  public static final int FOCUS_HEIGHT = MiscHelper.getIntPixelDimen(R.dimen.image_double_focus_line_size);

  /**
   * A single shape positioned and drawn twice per frame, so both lines always share width, height
   * and color.
   */
  private RectangleShape mFocusLine;

  public PosterListDecorator(String name) {
    super(name);

    setShouldBeInLayoutProcess(true);
    touchable = false;

    mFocusLine = new RectangleShape(null);
    mFocusLine.setColor(MiscHelper.colorFrom(R.color.active_color));
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    // The line is held only in this field, so its actions, such as the SizeTo queued by
    // updateFocusWidth, advance only through this call.
    mFocusLine.act(delta);
  }

  @Override
  public void draw(a_2 batch, float parentAlpha) {
    // Both lines use this alpha, scaled by color.d. Each line starts at the center minus half the
    // current width truncated to an int, so a center of 200 and a width of 101 give x 150.
    parentAlpha = color.d * parentAlpha;

    // draw top line
    mFocusLine.setPosition(getCenterX() - (int) (mFocusLine.width / 2.0F), getBottom() + getMeasuredHeight());
    mFocusLine.draw(batch, parentAlpha);

    //draw bottom line
    mFocusLine.setPosition(getCenterX() - (int) (mFocusLine.width / 2.0F), getBottom() - FOCUS_HEIGHT);
    mFocusLine.draw(batch, parentAlpha);

    // flush the info
    batch.flush();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int w = resolveSize(0, widthMeasureSpec);
    // Requests a height of two line thicknesses and a width of 0, leaving the final sizes to
    // resolveSize and the specs.
    final int h = resolveSize(FOCUS_HEIGHT * 2, heightMeasureSpec);

    setSize(w, h);

    // resize lines
    mFocusLine.setSize(getMeasuredWidth(), FOCUS_HEIGHT);
  }

  public void updateFocusWidth(int width) {
    // Pending actions are cleared before the new SizeTo is queued, so only the latest requested
    // width is animated toward, at the current height and over TabListDecorator's duration.
    mFocusLine.clearActions();
    mFocusLine.action(
        SizeTo.$(width, mFocusLine.getMeasuredHeight(), TabListDecorator.FOCUS_CHANGING_DURATION));
  }
}
