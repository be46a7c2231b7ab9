/*
 * Lays out children in one row or one column. onMeasure sums the children's sizes along the axis
 * with mDividerSize between them, takes the largest size across it, and resolves both against the
 * specs; onLayout places the children in the same order. Children with visibility 2 take no space.
 * Adding or removing a child and changing orientation request a layout, while the divider and
 * alignment setters do not, so those apply from the next layout.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

public class LinearGroup extends com.badlogic.gdx.k.a.e {
    public static final int HORIZONTAL  = 0;
    public static final int VERTICAL    = 1;

    private boolean mBaseLineAligned = false;
    private int   mDividerSize  = 0;
    /**
     * Any value other than HORIZONTAL is treated as vertical by onMeasure and onLayout.
     */
    private int   mOrientation = HORIZONTAL;

    public LinearGroup(String name) {
        super(name);

        transform = false;
        setShouldBeInLayoutProcess(true);
    }

    /**
     * Each add and remove override requests a layout, so the sums from onMeasure stay in step with
     * the children.
     */
    @Override
    public void addActor(b_2 actor) {
        super.addActor(actor);
        requestLayout();
    }

    @Override
    public void addActorAfter(b_2 anchor, b_2 actor) {
        super.addActorAfter(anchor, actor);
        requestLayout();
    }

    @Override
    public void addActorAt(int index, b_2 actor) {
        super.addActorAt(index, actor);
        requestLayout();
    }

    @Override
    public void addActorBefore(b_2 anchor, b_2 actor) {
        super.addActorBefore(anchor, actor);
        requestLayout();
    }

    @Override
    public void draw(a_2 batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public int getDividerSize() {
        return mDividerSize;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public boolean isBaseLineAligned() {
        return mBaseLineAligned;
    }

    /**
     * With base-line alignment, each child is centred vertically in the given height.
     */
    protected void layoutHorizontal(int width, int height) {
        // Children run left to right from x = 0, and without alignment a child's y is its bottom
        // margin. E.g. widths 50 and 30 with divider 10 and no margins give x = 0 and x = 60.
        b_2 child;
        int childTop;
        int childLeft = 0;
        int childCount = getChildCount();

        int i;
        for(i = 0; i < childCount; i++) {
            child = (b_2)children.get(i);

            // visibility 2 is gone
            if(child.getVisibility() != 2) {
                child.layoutingMeasured();

                childTop = child.getBottomMargin();

                if(mBaseLineAligned) {
                    // Centres the child in the height, e.g. height 100 and a child of 40 gives 30,
                    // and then adds both vertical margins.
                    childTop = Math.round(0.5f * (float)(height - child.getMeasuredHeight()));
                    childTop += child.getBottomMargin() + child.getTopMargin();
                }

                child.setPosition(childLeft, childTop);
                // The child's own left margin is added after placing it, so it widens the gap to
                // the next child.
                childLeft += child.getMeasuredWidth() + child.getLeftMargin() + mDividerSize;
            }
        }
    }

    /**
     * Children are placed from the top, the given height, downwards. The divider goes before every
     * child except index 0, even when that child is gone.
     */
    protected void layoutVertical(int width, int height) {
        // bot starts at the top edge and moves down. E.g. height 200, children of 50 and 40,
        // divider 10 and no margins put the first child at 150 and the second at 150 - 40 - 10 =
        // 100.
        b_2 child;
        int childBot;
        int childCenter = 0;
        int childLeft = 0;
        int childCount = getChildCount();
        int bot = height;

        int i= 0;
        for (i = 0; i < childCount; i++) {
            child = this.children.get(i);

            if (child.getVisibility() != 2) {
                child.layoutingMeasured();

                childLeft = child.getLeftMargin();

                if (this.mBaseLineAligned) {
                    // Centres the child across the width, shifted by its left margin minus its
                    // right margin.
                    childCenter = Math.round((width - child.getMeasuredWidth()) * 0.5f);
                    childLeft = childCenter + child.getLeftMargin() - child.getRightMargin();
                }

                childBot = bot - child.getMeasuredHeight() - child.getTopMargin();

                if(i != 0)
                    childBot -= mDividerSize;

                // children are stacked downwards from the top
                bot = childBot;
                child.setPosition(childLeft, childBot);
            }
        }
    }

    /**
     * child.visible is refreshed from isVisible() on every measure. Each visible child adds its
     * width, left margin and one divider, and the last divider is taken back afterwards. E.g.
     * widths 50 and 30 with divider 10 give 90, matching layoutHorizontal. With no visible child,
     * the width passed to resolveSize is minus the divider.
     */
    protected void measureHorizontal(int wMeasureSpec, int hMeasureSpec) {
        int childCount = getChildCount();

        int maxHeight = 0;
        int timesSum = 0;

        for (int i = 0; i < childCount; i++) {
            b_2 child = children.get(i);
            child.visible = child.isVisible();

            if (child.getVisibility() != 2) {

                // Right margins are rejected outright; spacing has to come from the divider.
                if(child.getRightMargin() != 0) {
                    throw new IllegalArgumentException("Margins is not yet supported in LinearGroup, use divider");
                }

                measureChildWithMargins(child, wMeasureSpec, 0, hMeasureSpec, 0);
                timesSum += child.getMeasuredWidth() + mDividerSize + child.getLeftMargin();
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        int widthSize = timesSum - mDividerSize;
        int heightSize = maxHeight;
        widthSize = b_2.resolveSize(widthSize, wMeasureSpec);
        heightSize = b_2.resolveSize(heightSize, hMeasureSpec);

        setSize(widthSize, heightSize);
    }

    /**
     * Mirrors measureHorizontal: heights plus top margins plus dividers, less one divider, with
     * the widest child setting the width; a bottom margin throws.
     */
    protected void measureVertical(int wMeasureSpec, int hMeasureSpec) {
        int childCount = getChildCount();
        int maxWidth = 0;
        int timesSum = 0;

        for (int i = 0; i < childCount; i++) {
            b_2 child = children.get(i);
            child.visible = child.isVisible();

            if (child.getVisibility() != 2) {
                if( child.getBottomMargin() != 0) {
                    throw new IllegalArgumentException("Bottom margin is not yet supported in LinearGroup");
                }

                measureChildWithMargins(child, wMeasureSpec, 0, hMeasureSpec, 0);
                timesSum += child.getMeasuredHeight() + mDividerSize + child.getTopMargin();
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            }
        }

        int widthSize = maxWidth;
        int heightSize = timesSum - mDividerSize;
        widthSize = b_2.resolveSize(widthSize, wMeasureSpec);
        heightSize = b_2.resolveSize(heightSize, hMeasureSpec);

        setSize(widthSize, heightSize);
    }

    @Override
    public void onLayout(int width, int height) {
        if(mOrientation == HORIZONTAL) {
            layoutHorizontal(width, height);
        } else {
            layoutVertical(width, height);
        }
    }

    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        if(mOrientation == HORIZONTAL) {
            measureHorizontal(wMeasureSpec, hMeasureSpec);
        } else {
            measureVertical(wMeasureSpec, hMeasureSpec);
        }
    }

    @Override
    public void removeActor(b_2 actor) {
        super.removeActor(actor);
        requestLayout();
    }

    @Override
    public void removeActorRecursive(b_2 actor) {
        super.removeActorRecursive(actor);
        requestLayout();
    }

    public void setBaseLineAligned(boolean baseLineAligned) {
        mBaseLineAligned = baseLineAligned;
    }

    public void setDividerSize(int dividerSize) {
        mDividerSize = dividerSize;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

}
