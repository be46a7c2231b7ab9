// Stand-in for the graphics library's Files (type of c.d): the app's asset files.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    /** Internal (asset) file by path. */
    FileHandle a(String path);
}
