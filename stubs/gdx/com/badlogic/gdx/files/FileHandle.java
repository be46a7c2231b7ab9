// Stand-in for the graphics library's FileHandle: a file in the app's assets.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
    private final AssetManager mAssets;
    private final String mPath;

    public FileHandle(AssetManager assets, String path) {
        mAssets = assets;
        mPath = path;
    }

    public String path() {
        return mPath;
    }

    public InputStream read() {
        try {
            return mAssets.open(mPath);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read asset " + mPath, e);
        }
    }
}
