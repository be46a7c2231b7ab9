/*
 * Supplies AbsList with the horizontal axis. An item's start, end and size are its left edge,
 * right edge and measured width, the list runs from 0 to its measured width, and touch input is
 * reduced to its x coordinate. The list calls positionChild to place items along x while y is
 * pinned to the bottom margin, and it drives its Scroller with scrolls and flings along x only.
 */
package tv.privara.frontstagesdk.widget.list;

import android.widget.Scroller;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.i;

public class XCoordinateResolver extends AbsList.CoordinateResolver {

    public XCoordinateResolver(AbsList list){
        super(list);
    }

    @Override
    protected int calcAbsDistanceActorToPoint(b_2 actor, Vector2 point){
        return i.a(actor, point);
    }

    @Override
    protected int calcAbsDistanceActors(b_2 firstActor, b_2 secondActor) {
        return i.b(firstActor, secondActor);
    }

    @Override
    int calcDistanceActorToPoint(b_2 actor, Vector2 point){
        return i.e(actor, point);
    }

    @Override
    protected int calcDistanceActors(b_2 firstActor, b_2 secondActor) {
        return i.f(firstActor, secondActor);
    }

    @Override
    protected int getEnd(b_2 actor) {
        return actor.getRight();
    }

    @Override
    protected int getListEnd() {
        return mList.getMeasuredWidth();
    }

    @Override
    protected int getListStart() {
        return 0;
    }

    @Override
    AbsList.Orientation getOrientation() {
        return AbsList.Orientation.HORIZONTAL;
    }

    @Override
    protected int getSize(b_2 actor) {
        return actor.getMeasuredWidth();
    }

    @Override
    protected int getStart(b_2 actor) {
        return actor.getLeft();
    }

    @Override
    void positionChildNoMargin(b_2 actor, float coordinate) {
        // Leaves y untouched and only moves the item along the list axis.
        actor.x = coordinate;
    }

    @Override
    protected void positionChild(b_2 actor, float coordinate) {
        // Example: a coordinate of 50 and a left margin of 4 put the item at x 54, so the
        // coordinate marks where the margin begins.
        actor.x = coordinate + actor.getLeftMargin();
        actor.y = actor.getBottomMargin();
    }

    @Override
    public float selectCoordinate(float x, float y) {
        return x;
    }

    @Override
    public float selectOrthCoordinate(float x, float y) {
        return y;
    }

    @Override
    public void scrollerStartScroll(Scroller scroller, int mScrollStartX, int delta, int duration) {
        scroller.startScroll(mScrollStartX, 0, delta, 0, duration);
    }

    @Override
    public void scrollerFling(Scroller scroller, int mScrollStartX, float velocityX) {
        // The x range is effectively unbounded in both directions, which leaves the limits to the
        // list, while both y bounds are 0 so a fling never moves vertically.
        scroller.fling(mScrollStartX, 0, Math.round(velocityX), 0,
                -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
    }
}
