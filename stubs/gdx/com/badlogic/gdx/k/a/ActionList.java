/* Stand-in for the graphics library fork's list of an actor's running actions (Actor.actions). */
package com.badlogic.gdx.k.a;

import java.util.ArrayList;

public class ActionList extends ArrayList<a_2> {
    /** Drops the actions that are done. */
    public void c() {
        for (int i = size() - 1; i >= 0; i--) if (get(i).isDone()) remove(i);
    }

    /** The first action, or null when there is none. */
    public a_2 d() {
        return isEmpty() ? null : get(0);
    }
}
