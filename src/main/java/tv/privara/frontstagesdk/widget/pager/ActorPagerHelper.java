/*
 * Holds the big-range scroll duration and the fling velocity threshold used by ActorPager, plus
 * StubActor, an item that draws nothing and stands in for pages skipped during a big-range scroll.
 */
package tv.privara.frontstagesdk.widget.pager;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

public class ActorPagerHelper {

    static final int PAGER_BIG_RANGE_SCROLL_DURATION = 500;
    static final int THRESOLD_FLING_VELOCITY = 700;

    static class StubActor extends b_2 {

        StubActor(String name) {
            super(name);
            // Stubs still take part in layout even though draw does nothing.
            setShouldBeInLayoutProcess(true);
        }

        @Override
        public void draw(a_2 batch, float parentAlpha) {}
    }

}
