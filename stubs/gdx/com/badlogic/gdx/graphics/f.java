// Stand-in for the graphics library's GL20 interface (obfuscated f, c.h); the backend's version draws nothing.
package com.badlogic.gdx.graphics;

public interface f {
    void glBlendFunc(int sfactor, int dfactor);

    void glClear(int mask);

    void glClearColor(float red, float green, float blue, float alpha);

    void glEnable(int cap);

    void glFinish();
}
