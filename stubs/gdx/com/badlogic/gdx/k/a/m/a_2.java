/* Stand-in for the graphics library fork's old-style ClickListener. */
package com.badlogic.gdx.k.a.m;

public interface a_2 {
    void click(com.badlogic.gdx.k.a.b_2 actor);
}
