/*
 * Draws a full-width list line along its bottom edge with a focus line resting directly on top of
 * it, centered over the list line. Each measure sets the list line to the measured width and
 * collapses the focus line to zero width. updateFocusWidth then animates the focus line to a
 * requested width, and act advances that animation.
 */
package tv.privara.frontstagesdk.widget.list.decorator;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.animations.SizeTo;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;

/**
 * Draws a list line with a focus line above it and animates the focus line's width.
 */
public class TabListDecorator extends b_2 {
  private static final int FOCUS_HEIGHT = MiscHelper.getIntPixelDimen(R.dimen.tab_title_decorator_focus_line_size);
  private static final int LINE_HEIGHT = MiscHelper.getIntPixelDimen(R.dimen.tab_title_decorator_line_size);
  /**
   * The total height requested in onMeasure, with the focus line stacked on the list line.
   */
  public static final int HEIGHT = FOCUS_HEIGHT + LINE_HEIGHT;
  /**
   * Also used by PosterListDecorator, so both decorators animate their focus lines over the same
   * duration.
   */
  public static final float FOCUS_CHANGING_DURATION =
      MiscHelper.getTimeoutInSecs(R.integer.flick_scroll_pane_border_animation_duration);

  private RectangleShape mFocusLine;
  private RectangleShape mListLine;

  public TabListDecorator(String name) {
    super(name);

    setShouldBeInLayoutProcess(true);

    mFocusLine = new RectangleShape(null);
    mFocusLine.setColor(MiscHelper.colorFrom(R.color.active_color));
    mListLine = new RectangleShape(null);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    // Only the focus line ever gets actions, so only it is forwarded the delta; both lines are
    // held only in these fields.
    mFocusLine.act(delta);
  }

  @Override
  public void draw(a_2 batch, float parentAlpha) {
    parentAlpha = color.d * parentAlpha;

    // draw list line
    mListLine.setPosition(getLeft(), getBottom());

    // draw focus line
    mFocusLine.setPosition(
        getLeft() + Math.round(mListLine.getMeasuredWidth() - mFocusLine.width) / 2,
        mListLine.getBottom() + mListLine.getMeasuredHeight());

    // The focus line is drawn before the list line; they do not overlap because the focus line
    // starts where the list line ends.
    mFocusLine.draw(batch, parentAlpha);
    mListLine.draw(batch, parentAlpha);

    // flush the info
    batch.flush();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int w = resolveSize(0, widthMeasureSpec);
    final int h = resolveSize(HEIGHT, heightMeasureSpec);

    // resize lines
    mFocusLine.setSize(0, FOCUS_HEIGHT);
    // The focus line was just set to zero width, so after every measure it stays invisible until
    // updateFocusWidth grows it again.
    mListLine.setSize(w, LINE_HEIGHT);

    // resize component
    setSize(w, h);
  }

  public void updateFocusWidth(int width) {
    // Cleared first so the newest width replaces any queued resize; the focus line keeps its
    // current height.
    mFocusLine.clearActions();
    mFocusLine.action(
        SizeTo.$(width, mFocusLine.getMeasuredHeight(), FOCUS_CHANGING_DURATION));
  }
}
