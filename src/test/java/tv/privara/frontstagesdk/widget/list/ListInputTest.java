/*
 * Covers two input paths. The first test builds a VerticalList of twenty 50-pixel ImageActor rows
 * on a 400 x 300 h stage, each row storing its click in mClicked. A tap must click the row, while
 * a drag is taken over by the list, which scrolls the row and cancels its click. The second test
 * starts the app through Device, waits for the login screen and finds the VerticalExpandableList
 * in the stage tree. DPAD_DOWN must then move its active index from 0 to 1.
 */
package tv.privara.frontstagesdk.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.e;
import com.badlogic.gdx.k.a.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.launcher.Device;
import tv.privara.launcher.NewProcessRunner;

/** Touches and keys reaching the lists: a drag the list takes from its item, a key the stage brings to the focused list. */
@RunWith(NewProcessRunner.class)
public class ListInputTest {

    /**
     * Set by any row's listener; the drag test clears it to see that no click arrives.
     */
    private b_2 mClicked;

    /** A list of twenty 50-pixel rows filling a 400 x 300 stage; each row reports its click. */
    private VerticalList list(h stage) {
        VerticalList list = new VerticalList(null);
        list.setDesiredSize(-1, -1);
        list.setCenterable(false);
        list.setItemChildTouchable(true);
        list.setAdapter(new ListAdapter<Integer>() {
            @Override
            public b_2 getActor(int index, b_2 actor) {
                // A reused actor, when the list passes one back, gets its size and listener set
                // again.
                ImageActor row = actor != null ? (ImageActor) actor : new ImageActor(null);
                row.setDesiredSize(-1, 50);
                row.setActorClickListener(new b_2.b_3() {
                    @Override
                    public void onActorClicked(b_2 clicked) {
                        mClicked = clicked;
                    }
                });
                return row;
            }

            @Override
            public Integer getItem(int index) { return index; }

            @Override
            public int getItemCount() { return 20; }
        });
        stage.addActor(list);
        // Acting with 0 lays out the list, so the rows have positions before hit testing.
        stage.act(0);
        return list;
    }

    @Test
    public void dragOnRowIsInterceptedByListAndCancelsTheRowsClick() {
        Robolectric.buildActivity(com.badlogic.gdx.backends.android.a_2.class).setup().get().initializeForView(null, null);
        h stage = new h(400, 300, false);
        list(stage);
        // hit measures y from the bottom, while touch events measure it from the top. Touch y 175
        // is therefore hit y 125, inside the fourth row, which spans touch y 150 to 200.
        b_2 row = stage.root.hit(100, 300 - 175);

        // a tap stays with the row and clicks it
        stage.touchDown(100, 175, 0, 0);
        stage.touchUp(100, 175, 0, 0);
        assertSame(row, mClicked);

        // a drag past the touch slop goes to the list, which scrolls the row along under the finger
        mClicked = null;
        float rowY = row.y;
        stage.touchDown(100, 175, 0, 0);
        // Ten moves of 10 px upward, from 175 down to 75, a 100 px drag.
        for (int y = 165; y >= 75; y -= 10) stage.touchDragged(100, y, 0);
        assertTrue("row followed the drag: " + row.y, row.y > rowY + 50);
        // the finger is lifted over the row, which was cancelled and does not click
        int upY = 300 - (int) row.y - 25;
        assertSame(row, stage.root.hit(100, 300 - upY));
        stage.touchUp(100, upY, 0, 0);
        assertNull(mClicked);
    }

    @Test
    public void keyDownGoesThroughTheStageToTheFocusedLoginList() {
        Device device = new Device();
        assertTrue(device.screen(), device.waitFor("LOGIN", 10000));
        AbsList list = find(device.gl().getStage().root, VerticalExpandableList.class);
        assertEquals(0, list.getActiveIndex());

        device.key("DPAD_DOWN");
        device.step(1000);
        assertEquals(1, list.getActiveIndex());
    }

    /**
     * Depth-first search through the children of e, returning the first actor of the given type,
     * or null.
     */
    private static <T extends b_2> T find(b_2 actor, Class<T> type) {
        if (type.isInstance(actor)) return type.cast(actor);
        if (actor instanceof e) {
            for (b_2 child : ((e) actor).getActors()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
