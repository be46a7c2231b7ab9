/*
 * ActorPager whose orientation is set to vertical, with a method that stops the current scroller
 * run at once.
 */
package tv.privara.frontstagesdk.widget.pager;

public class VerticalActorPager extends ActorPager {
    public VerticalActorPager(String name) {
        super(name);
        setOrientation(Orientation.VERTICAL);
    }

    public void forceStopScrolling() {
        mScroller.forceFinished(true);
    }
}
