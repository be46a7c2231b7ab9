/*
 * Supplies AbsList with the vertical axis. The list starts at its measured height and ends at 0,
 * so items run downward from the top with decreasing y, and an item's start and end are its top
 * and bottom edges. Touch input is reduced to its y coordinate, and Scroller scrolls and flings
 * move along y only.
 */
package tv.privara.frontstagesdk.widget.list;

import android.widget.Scroller;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.i;

public class YCoordinateResolver extends AbsList.CoordinateResolver {

    public YCoordinateResolver(AbsList list){
        super(list);
    }

    @Override
    int calcAbsDistanceActorToPoint(b_2 actor, Vector2 point) {
        return i.c(actor, point);
    }

    @Override
    int calcAbsDistanceActors(b_2 firstActor, b_2 secondActor) {
        return i.d(firstActor, secondActor);
    }

    @Override
    int calcDistanceActorToPoint(b_2 actor, Vector2 point) {
        return i.g(actor, point);
    }

    @Override
    int calcDistanceActors(b_2 firstActor, b_2 secondActor) {
        return i.h(firstActor, secondActor);
    }

    @Override
    int getEnd(b_2 actor) {
        return actor.getBottom();
    }

    @Override
    int getListEnd() {
        return 0;
    }

    @Override
    int getListStart() {
        return mList.getMeasuredHeight();
    }

    @Override
    AbsList.Orientation getOrientation() {
        return AbsList.Orientation.VERTICAL;
    }

    @Override
    int getSize(b_2 actor) {
        return actor.getMeasuredHeight();
    }

    @Override
    int getStart(b_2 actor) {
        return actor.getTop();
    }

    @Override
    void positionChild(b_2 actor, float coordinate) {
        actor.x = actor.getLeftMargin();
        // Subtracting the height turns the top-side coordinate into the bottom y the actor stores;
        // e.g. a coordinate of 500, a height of 100 and a bottom margin of 8 give y 408.
        actor.y = coordinate - actor.getMeasuredHeight() + actor.getBottomMargin();
    }

    @Override
    void positionChildNoMargin(b_2 actor, float coordinate) {
        // Same conversion without the margin: a coordinate of 500 and a height of 100 give y 400,
        // and x is left untouched.
        actor.y = coordinate - actor.getMeasuredHeight();
    }

    @Override
    public float selectCoordinate(float x, float y) {
        return y;
    }

    @Override
    public float selectOrthCoordinate(float x, float y) {
        return x;
    }

    @Override
    public void scrollerStartScroll(Scroller scroller, int scrollStart, int delta, int duration) {
        scroller.startScroll(0, scrollStart, 0, delta, duration);
    }

    @Override
    public void scrollerFling(Scroller scroller, int mScrollStart, float velocityY) {
        // Both x bounds are 0 and the y range is effectively unbounded, so flings only move
        // vertically and the limits are left to the list.
        scroller.fling(0, mScrollStart, 0, Math.round(velocityY), 0, 0,
                -Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
