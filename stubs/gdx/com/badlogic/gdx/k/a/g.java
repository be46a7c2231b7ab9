/* Stand-in for the graphics library fork's OnActionCompleted listener. */
package com.badlogic.gdx.k.a;

public interface g {
    void completed(a_2 action);
}
