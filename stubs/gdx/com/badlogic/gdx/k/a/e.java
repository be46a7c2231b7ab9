/*
 * Stand-in for the graphics library fork's Group (scene graph): children in drawing order,
 * FrameLayout-like default measure and layout, Android-like touch dispatch with interception and
 * a per-pointer focusedActor, child measure helpers, findActor and coordinate conversion.
 */
package com.badlogic.gdx.k.a;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e extends b_2 {
    protected final List<b_2> children = new ArrayList<b_2>();
    protected final List<b_2> immutableChildren = Collections.unmodifiableList(children);
    /** The children that are groups. */
    protected final List<com.badlogic.gdx.k.a.e> groups = new ArrayList<com.badlogic.gdx.k.a.e>();
    /** The child that owns the touch of each pointer. */
    protected final b_2[] focusedActor = new b_2[20];
    protected final Rectangle tempRectangle = new Rectangle();
    protected final Vector2 point = new Vector2();
    public boolean transform = true;
    boolean disallow;
    private final Matrix4 mTransform = new Matrix4();

    public e() {
        this(null);
    }

    public e(String name) {
        super(name);
    }

    /** Parent-local coordinates to the child's (scale about the origin; rotation is ignored). */
    public static void toChildCoordinates(b_2 child, float x, float y, Vector2 out) {
        out.a = (x - child.x - child.originX) / child.scaleX + child.originX;
        out.b = (y - child.y - child.originY) / child.scaleY + child.originY;
    }

    // ---- children

    /** Adds at index (a child of another group, or this one, is moved) and asks for a layout, as addView does. */
    private void insert(int index, b_2 actor) {
        if (actor.parent != null) actor.parent.detach(actor);
        children.add(Math.min(index, children.size()), actor);
        if (actor instanceof com.badlogic.gdx.k.a.e) groups.add((com.badlogic.gdx.k.a.e) actor);
        actor.parent = this;
        if (attachInfo != null) actor.attachToStage(attachInfo);
        requestLayout();
    }

    /** Also takes an actor that names this group as parent but was dropped from children directly. */
    private boolean detach(b_2 actor) {
        if (!children.remove(actor) && actor.parent != this) return false;
        groups.remove(actor);
        actor.parent = null;
        if (attachInfo != null) actor.attachToStage(null);
        return true;
    }

    public void addActor(b_2 actor) { insert(children.size(), actor); }

    public void addActorAt(int index, b_2 actor) { insert(index, actor); }

    public void addActorBefore(b_2 anchor, b_2 actor) { insert(Math.max(0, children.indexOf(anchor)), actor); }

    public void addActorAfter(b_2 anchor, b_2 actor) {
        int index = children.indexOf(anchor);
        insert(index < 0 ? children.size() : index + 1, actor);
    }

    public void removeActor(b_2 actor) { detach(actor); }

    public void removeActorRecursive(b_2 actor) {
        if (detach(actor)) return;
        for (int i = 0; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (child instanceof com.badlogic.gdx.k.a.e) ((com.badlogic.gdx.k.a.e) child).removeActorRecursive(actor);
        }
    }

    public void clear() {
        while (!children.isEmpty()) detach(children.get(children.size() - 1));
    }

    public List<b_2> getActors() { return children; }

    public int getChildCount() { return children.size(); }

    public b_2 findActor(String name) {
        for (int i = 0; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (name.equals(child.name)) return child;
            if (child instanceof com.badlogic.gdx.k.a.e) {
                b_2 found = ((com.badlogic.gdx.k.a.e) child).findActor(name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void attachToStage(d info) {
        super.attachToStage(info);
        for (int i = 0; i < children.size(); i++) children.get(i).attachToStage(info);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = 0; i < children.size(); i++) children.get(i).act(delta);
    }

    // ---- measure and layout

    /** FrameLayout-like: each child in the layout process is measured with its margins; wraps them unless match-parent. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (!child.inLayout || child.visibility == 2) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            w = Math.max(w, child.mMeasuredWidth + child.leftMargin + child.rightMargin);
            h = Math.max(h, child.mMeasuredHeight + child.bottomMargin + child.topMargin);
        }
        setSize(defaultSize(Math.max(w, Math.max(desiredWidth, minWidth)), desiredWidth, widthMeasureSpec),
                defaultSize(Math.max(h, Math.max(desiredHeight, minHeight)), desiredHeight, heightMeasureSpec));
    }

    /** Lays out each child in the layout process with its measured size, keeping its position. */
    @Override
    public void onLayout(int width, int height) {
        for (int i = 0; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (child.inLayout && child.visibility != 2) child.layoutingMeasured();
        }
    }

    protected void measureChild(b_2 child) {
        measureChildWithMargins(child, c.c(mMeasuredWidth, 1073741824), 0, c.c(mMeasuredHeight, 1073741824), 0);
    }

    /** As android.view.ViewGroup: the child's spec from the parent's spec, its margins and its desired size. */
    protected void measureChildWithMargins(b_2 child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        child.measure(childSpec(widthMeasureSpec, child.leftMargin + child.rightMargin + widthUsed, child.desiredWidth),
                childSpec(heightMeasureSpec, child.bottomMargin + child.topMargin + heightUsed, child.desiredHeight));
    }

    private static int childSpec(int spec, int used, int desired) {
        int mode = c.a(spec), size = Math.max(0, c.b(spec) - used);
        if (desired >= 0) return c.c(desired, 1073741824);
        if (mode == 0) return c.c(0, 0);
        return c.c(size, desired == -1 ? mode : Integer.MIN_VALUE);
    }

    // ---- touch

    public boolean shouldTouchDownOnActor(b_2 actor, float x, float y, int pointer) { return true; }

    public void focus(b_2 actor, int pointer) { focusedActor[pointer] = actor; }

    /**
     * As android.view.ViewGroup: an interceptable group may take the press first; else the topmost
     * hit child that takes it owns the gesture; else this group's own onTouchEvent gets it, and the
     * group keeps the gesture when it is interceptable or clickable.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        f event = new f(0, x, y, pointer);
        disallow = false;
        focusedActor[pointer] = null;
        if (!interceptable || !onInterceptTouchEvent(event)) {
            for (int i = children.size() - 1; i >= 0; i--) {
                b_2 child = children.get(i);
                toChildCoordinates(child, x, y, point);
                float cx = point.a, cy = point.b;
                if (child.hit(cx, cy) == null || !shouldTouchDownOnActor(child, cx, cy, pointer)) continue;
                if (child.touchDown(cx, cy, pointer)) {
                    focusedActor[pointer] = child;
                    return true;
                }
            }
        }
        onTouchEvent(event);
        return interceptable || getActorClickListener() != null;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) { dispatch(2, x, y, pointer); }

    @Override
    public void touchUp(float x, float y, int pointer) { dispatch(1, x, y, pointer); }

    @Override
    void touchCancel(float x, float y, int pointer) { dispatch(3, x, y, pointer); }

    /**
     * Moves, ups and cancels go to the child owning the gesture unless this group intercepts them
     * (the child then gets a cancel and the following events come here), else to onTouchEvent.
     * The child keeps the gesture when it is taken off meanwhile (a list's layout takes its
     * children off and puts them back).
     */
    private void dispatch(int action, float x, float y, int pointer) {
        b_2 target = focusedActor[pointer];
        f event = new f(action, x, y, pointer);
        if (target == null) onTouchEvent(event);
        else {
            toChildCoordinates(target, x, y, point);
            float cx = point.a, cy = point.b;
            if (action != 3 && interceptable && !disallow && onInterceptTouchEvent(event)) {
                focusedActor[pointer] = null;
                target.touchCancel(cx, cy, pointer);
            } else if (action == 1) target.touchUp(cx, cy, pointer);
            else if (action == 2) target.touchDragged(cx, cy, pointer);
            else target.touchCancel(cx, cy, pointer);
        }
        if (action != 2) {
            focusedActor[pointer] = null;
            disallow = false;
        }
    }

    /**
     * Within its bounds only, as a ViewGroup (a list's rows beyond its clipped box take no touch):
     * the deepest touchable child under the point, else this group.
     */
    @Override
    public b_2 hit(float x, float y) {
        if (super.hit(x, y) == null) return null;
        for (int i = children.size() - 1; i >= 0; i--) {
            b_2 child = children.get(i);
            toChildCoordinates(child, x, y, point);
            b_2 hit = child.hit(point.a, point.b);
            if (hit != null) return hit;
        }
        return this;
    }

    // ---- drawing (stand-in: the traversal is kept, nothing is drawn)

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if (!drawing && batch instanceof SpriteBatch) {
            drawing = true;
            draw((SpriteBatch) batch, parentAlpha);
            drawing = false;
        } else drawAllChildren(batch, parentAlpha);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (!drawing) {
            drawing = true;
            draw((com.badlogic.gdx.graphics.g2d.a_2) batch, parentAlpha);
            drawing = false;
        } else drawAllChildren(batch, parentAlpha);
    }

    private void drawAllChildren(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if (transform) updateTransform();
        if (batch instanceof SpriteBatch) drawChildren((SpriteBatch) batch, parentAlpha);
        else drawChildren(batch, parentAlpha);
    }

    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        drawChildren((com.badlogic.gdx.graphics.g2d.a_2) batch, parentAlpha);
    }

    protected void drawChildren(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        parentAlpha *= color.d;
        for (int i = 0; i < children.size(); i++) {
            b_2 child = children.get(i);
            if (child.visible) child.draw(batch, parentAlpha);
        }
    }

    /**
     * Always returns the same matrix without computing anything, so the transform flag has no
     * effect here; libGDX's Group builds its local transform from position, origin, rotation and
     * scale at this point.
     */
    protected Matrix4 updateTransform() { return mTransform; }
}
