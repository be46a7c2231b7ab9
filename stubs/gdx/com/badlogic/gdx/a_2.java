// Stand-in for the graphics library's ApplicationListener (obfuscated a_2): the callbacks the backend drives.
package com.badlogic.gdx;

public interface a_2 {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
