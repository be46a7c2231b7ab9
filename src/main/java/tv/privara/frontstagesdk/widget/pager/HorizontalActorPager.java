/*
 * ActorPager whose orientation is set to horizontal at construction; ActorPagerHeader works with
 * this type.
 */
package tv.privara.frontstagesdk.widget.pager;

public class HorizontalActorPager extends ActorPager {
    public HorizontalActorPager(String name) {
        super(name);
        setOrientation(Orientation.HORIZONTAL);
    }
}
