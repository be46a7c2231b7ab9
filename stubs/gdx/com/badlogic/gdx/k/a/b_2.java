/*
 * Stand-in for the graphics library fork's Actor (scene graph): an Android-View-like node with
 * measure and layout (measure specs, desired size, margins, gravity, minimum size, int visibility),
 * the relative layouter, a click listener, actions, the post queue, touch interception and stage
 * attach hooks. Drawing is a stand-in: the base actor draws nothing.
 */
package com.badlogic.gdx.k.a;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class b_2 {
    /** Click listener. */
    public interface b_3 {
        void onActorClicked(b_2 actor);
    }

    /** Measure spec helpers: mode in the two high bits (1073741824 exactly, MIN_VALUE at most, 0 unspecified). */
    public static class c {
        public static int a(int spec) { return spec & 0xC0000000; }

        public static int b(int spec) { return spec & 0x3FFFFFFF; }

        public static int c(int size, int mode) { return (size & 0x3FFFFFFF) | (mode & 0xC0000000); }
    }

    /** Attach info handed down the tree when it joins a stage (null when it leaves). */
    public static class d {
        final h stage;

        d(h stage) { this.stage = stage; }
    }

    /**
     * Relative layouter: lays the actor out with its measured size as it is made, then places it
     * against another actor (a sibling, or an ancestor taken as a box at the origin) using measured
     * sizes; margins act as gaps (above or below, only its own). Each rule sets only its axis.
     */
    public static class e {
        private final b_2 v;

        e(b_2 actor) {
            v = actor;
            v.layoutingMeasured();
        }

        private float ox(b_2 o) { return v.hasAncestor(o) ? 0 : o.x; }

        private float oy(b_2 o) { return v.hasAncestor(o) ? 0 : o.y; }

        /** Above other. */
        public e a(b_2 o) { v.y = oy(o) + o.mMeasuredHeight + v.bottomMargin; return this; }

        /** Centred vertically with other. */
        public e b(b_2 o) { v.y = oy(o) + (o.mMeasuredHeight - v.mMeasuredHeight) / 2 + v.bottomMargin - v.topMargin; return this; }

        /** Centred on other. */
        public e c(b_2 o) { return i(o).b(o); }

        /** Top edges aligned. */
        public e d(b_2 o) { v.y = oy(o) + o.mMeasuredHeight - v.mMeasuredHeight - v.topMargin; return this; }

        /** Placed by its own gravity and margins inside other. */
        public e e(b_2 o) { v.place(ox(o), oy(o), o.mMeasuredWidth, o.mMeasuredHeight); return this; }

        /** Left edges aligned. */
        public e f(b_2 o) { v.x = ox(o) + v.leftMargin; return this; }

        /** Right edges aligned. */
        public e g(b_2 o) { v.x = ox(o) + o.mMeasuredWidth - v.mMeasuredWidth - v.rightMargin; return this; }

        /** Below other. */
        public e h(b_2 o) { v.y = oy(o) - v.mMeasuredHeight - v.topMargin; return this; }

        /** Centred horizontally in other. */
        public e i(b_2 o) { v.x = ox(o) + (o.mMeasuredWidth - v.mMeasuredWidth) / 2 + v.leftMargin - v.rightMargin; return this; }

        /** Centred in other. */
        public e j(b_2 o) { return c(o); }

        /** Centred vertically in other. */
        public e k(b_2 o) { return b(o); }

        /** Placed by its gravity and margins inside its parent. */
        public e m() {
            if (v.parent != null) v.place(0, 0, v.parent.mMeasuredWidth, v.parent.mMeasuredHeight);
            return this;
        }

        /** Left of other. */
        public e n(b_2 o) { v.x = ox(o) - v.mMeasuredWidth - v.rightMargin - o.leftMargin; return this; }

        /** Right of other. */
        public e o(b_2 o) { v.x = ox(o) + o.mMeasuredWidth + o.rightMargin + v.leftMargin; return this; }

        /** Laid out with its measured size (done as the layouter was made). */
        public e p() { return this; }
    }

    /** Touch event: a = action (0 down, 1 up, 2 move, 3 cancel), b/c = local x/y, d = pointer. */
    public static class f {
        public int a, d;
        public float b, c;

        f(int action, float x, float y, int pointer) { a = action; b = x; c = y; d = pointer; }
    }

    public float x, y, width, height, originX, originY, rotation, scaleX = 1, scaleY = 1;
    public boolean touchable = true, visible = true;
    public final com.badlogic.gdx.graphics.b_2 color = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
    public com.badlogic.gdx.k.a.e parent;
    protected int mMeasuredWidth, mMeasuredHeight;
    protected final ActionList actions = new ActionList();

    final String name;
    int desiredWidth = -2, desiredHeight = -2, minWidth, minHeight, gravity, visibility = 1;
    int leftMargin, rightMargin, bottomMargin, topMargin;
    boolean inLayout, layoutRequested, measuring, laying, interceptable, pressed, drawing, changeAlphaOnTouch;
    d attachInfo;
    private b_3 mClickListener;

    public b_2(String name) {
        this.name = name;
    }

    boolean hasAncestor(b_2 o) {
        for (b_2 p = parent; p != null; p = p.parent) if (p == o) return true;
        return false;
    }

    /** Places this actor by its gravity (android.view.Gravity bits, default bottom-left) in a box. */
    void place(float ox, float oy, int w, int h) {
        int hg = gravity & 7, vg = gravity & 0x70;
        x = ox + (hg == 1 ? (w - mMeasuredWidth) / 2 + leftMargin - rightMargin
                : hg == 5 ? w - mMeasuredWidth - rightMargin : leftMargin);
        y = oy + (vg == 0x10 ? (h - mMeasuredHeight) / 2 + bottomMargin - topMargin
                : vg == 0x30 ? h - mMeasuredHeight - topMargin : bottomMargin);
    }

    // ---- measure and layout

    public static int resolveSize(int size, int measureSpec) {
        int mode = c.a(measureSpec), specSize = c.b(measureSpec);
        return mode == 1073741824 ? specSize : mode == Integer.MIN_VALUE ? Math.min(size, specSize) : size;
    }

    public static e getLayouter(b_2 actor) {
        return new e(actor);
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = false;
        layoutRequested = false;
    }

    /** Default size: the desired size, else the minimum size, resolved against the specs. */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setSize(defaultSize(Math.max(desiredWidth, minWidth), desiredWidth, widthMeasureSpec),
                defaultSize(Math.max(desiredHeight, minHeight), desiredHeight, heightMeasureSpec));
    }

    /** The size resolved against the spec; a match-parent size takes the spec's size unless unspecified (as getDefaultSize). */
    static int defaultSize(int size, int desired, int measureSpec) {
        return desired == -1 && c.a(measureSpec) != 0 ? c.b(measureSpec) : resolveSize(size, measureSpec);
    }

    /** Inside onMeasure this sets the measured size only; elsewhere it also sizes the actor. */
    public void setSize(int width, int height) {
        mMeasuredWidth = width;
        mMeasuredHeight = height;
        if (!measuring) {
            this.width = width;
            this.height = height;
        }
    }

    public void layoutingMeasured() {
        width = mMeasuredWidth;
        height = mMeasuredHeight;
        laying = true;
        onLayout(mMeasuredWidth, mMeasuredHeight);
        laying = false;
    }

    public void onLayout(int width, int height) {
    }

    /** Goes up to the ancestors, but not past one that is being measured or laid out: its pass takes it. */
    public void requestLayout() {
        layoutRequested = true;
        if (parent != null && !parent.measuring && !parent.laying) parent.requestLayout();
    }

    public boolean isMeasureProcessRequested() { return layoutRequested; }

    public void setShouldBeInLayoutProcess(boolean value) { inLayout = value; }

    public boolean isShouldBeInLayoutProcess() { return inLayout; }

    public int getMeasuredWidth() { return mMeasuredWidth; }

    public int getMeasuredHeight() { return mMeasuredHeight; }

    public void setDesiredSize(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }

    public int getDesiredWidth() { return desiredWidth; }

    public int getDesiredHeight() { return desiredHeight; }

    public void setMinimumSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public int getMinimumWidth() { return minWidth; }

    public int getMinimumHeight() { return minHeight; }

    public void setMargin(int margin) { setMargin(margin, margin, margin, margin); }

    public void setMargin(int left, int right, int bottom, int top) {
        leftMargin = left;
        rightMargin = right;
        bottomMargin = bottom;
        topMargin = top;
    }

    public int getLeftMargin() { return leftMargin; }

    public int getRightMargin() { return rightMargin; }

    public int getBottomMargin() { return bottomMargin; }

    public int getTopMargin() { return topMargin; }

    public void setGravity(int gravity) { this.gravity = gravity; }

    /** 1 visible, 2 gone (takes no space), 0 or 3 hidden. */
    public void setVisibility(int visibility) {
        if ((visibility == 2) != (this.visibility == 2)) requestLayout();
        this.visibility = visibility;
        visible = visibility == 1;
    }

    public void setVisibility(boolean visibility) { setVisibility(visibility ? 1 : 3); }

    public int getVisibility() { return visibility; }

    public boolean isVisible() { return visibility == 1; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getLeft() { return (int) x; }

    public int getBottom() { return (int) y; }

    public int getRight() { return (int) x + mMeasuredWidth; }

    public int getTop() { return (int) y + mMeasuredHeight; }

    public int getCenterX() { return (int) x + mMeasuredWidth / 2; }

    public int getCenterY() { return (int) y + mMeasuredHeight / 2; }

    public int getHalfWidth() { return mMeasuredWidth / 2; }

    public int getHalfHeigth() { return mMeasuredHeight / 2; }

    public void setColor(com.badlogic.gdx.graphics.b_2 color) { this.color.d(color); }

    // ---- actions and the post queue

    public void action(a_2 action) {
        action.setTarget(this);
        actions.add(action);
    }

    public void removeAction(a_2 action, boolean finish) {
        if (actions.remove(action) && finish) action.finish();
    }

    public void clearActions() {
        for (a_2 action : actions.toArray(new a_2[0])) action.finish();
        actions.clear();
    }

    /** Steps the actions; a finished one is removed, its listener called and then finish(). */
    public void act(float delta) {
        if (actions.isEmpty()) return;
        for (a_2 action : actions.toArray(new a_2[0])) {
            if (!actions.contains(action)) continue;
            action.act(delta);
            if (action.isDone() && actions.remove(action)) {
                action.callActionCompletedListener();
                action.finish();
            }
        }
    }

    public void post(Runnable runnable) { com.badlogic.gdx.c.a.postRunnable(runnable); }

    public void post(Runnable runnable, long delayMillis) { com.badlogic.gdx.c.a.postRunnable(runnable, delayMillis); }

    public void removeRunnable(Runnable runnable) { com.badlogic.gdx.c.a.removeRunnable(runnable); }

    // ---- stage

    /** Joins (info non-null) or leaves (null) the stage; groups pass it on to their children. */
    protected void attachToStage(d info) {
        d old = attachInfo;
        attachInfo = info;
        if (info != null && old == null) onAttachedToStage();
        else if (info == null && old != null) onDetachedFromStage();
    }

    protected void onAttachedToStage() {
    }

    protected void onDetachedFromStage() {
    }

    public h getStage() { return attachInfo == null ? null : attachInfo.stage; }

    // ---- input

    public boolean keyDown(int keyCode, int repeatCount) { return false; }

    public boolean keyUp(int keyCode) { return false; }

    public void setActorClickListener(b_3 listener) { mClickListener = listener; }

    public b_3 getActorClickListener() { return mClickListener; }

    protected void notifyActorClickListener() {
        if (mClickListener != null) mClickListener.onActorClicked(this);
    }

    public void setChangeAlphaOnTouch(boolean value) { changeAlphaOnTouch = value; }

    public void setInterceptable(boolean value) { interceptable = value; }

    public boolean onInterceptTouchEvent(f event) { return false; }

    /** Own touch handling: a press released inside clicks. */
    public void onTouchEvent(f event) {
        if (event.a == 0) pressed = true;
        else if (event.a == 1 || event.a == 3) {
            boolean click = pressed && event.a == 1 && event.b >= 0 && event.c >= 0 && event.b < width && event.c < height;
            pressed = false;
            if (click) notifyActorClickListener();
        }
    }

    /** A touchable actor that is hit takes the touch. */
    public boolean touchDown(float x, float y, int pointer) {
        onTouchEvent(new f(0, x, y, pointer));
        return true;
    }

    public void touchDragged(float x, float y, int pointer) { onTouchEvent(new f(2, x, y, pointer)); }

    public void touchUp(float x, float y, int pointer) { onTouchEvent(new f(1, x, y, pointer)); }

    void touchCancel(float x, float y, int pointer) { onTouchEvent(new f(3, x, y, pointer)); }

    public b_2 hit(float x, float y) {
        return touchable && visible && x >= 0 && y >= 0 && x < width && y < height ? this : null;
    }

    /** Stops the ancestors intercepting until the gesture ends. */
    public void disallowIntercepting() {
        for (com.badlogic.gdx.k.a.e p = parent; p != null; p = p.parent) p.disallow = true;
    }

    public boolean hasIntercaptableParents() {
        for (com.badlogic.gdx.k.a.e p = parent; p != null; p = p.parent) if (p.interceptable && !p.disallow) return true;
        return false;
    }

    // ---- coordinates

    public Vector2 localPositionToScreenPosition() {
        Vector2 v = new Vector2();
        for (b_2 a = this; a != null; a = a.parent) {
            v.a += a.x;
            v.b += a.y;
        }
        return v;
    }

    /** Stage coordinates to this actor's, in place. */
    public void toLocalCoordinates(Vector2 point) {
        if (parent != null) parent.toLocalCoordinates(point);
        com.badlogic.gdx.k.a.e.toChildCoordinates(this, point.a, point.b, point);
    }

    // ---- drawing (stand-in: nothing is drawn; the two overloads reach each other once)

    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if (!drawing && batch instanceof SpriteBatch) {
            drawing = true;
            draw((SpriteBatch) batch, parentAlpha);
            drawing = false;
        }
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        if (!drawing) {
            drawing = true;
            draw((com.badlogic.gdx.graphics.g2d.a_2) batch, parentAlpha);
            drawing = false;
        }
    }

    public boolean clipBegin(float x, float y, float width, float height) { return width > 0 && height > 0; }

    public void clipEnd() {
    }
}
