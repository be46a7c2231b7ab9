/* Stand-in for the graphics library fork's TouchBlocker: an empty actor that takes every touch in its area. */
package com.badlogic.gdx.k.a.l;

import com.badlogic.gdx.k.a.b_2;

public class TouchBlocker extends b_2 {
    public TouchBlocker(String name) {
        super(name);
        setShouldBeInLayoutProcess(true);
    }
}
