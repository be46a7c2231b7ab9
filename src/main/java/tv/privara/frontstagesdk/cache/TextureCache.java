/*
 * Maps each Bitmap to one Texture in a WeakHashMap and also lists every texture it made, so
 * textures whose bitmap was collected can still be reached. Each getTexture call first sweeps that
 * list, calling f() on textures that are no longer map values, then returns the mapped texture or
 * builds a new one.
 */
package tv.privara.frontstagesdk.cache;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Textures made from bitmaps, one per bitmap instance. Must be used on the Gdx thread. A texture
 * disposed with the GL context (handle 0) is made again on the next request.
 */
public class TextureCache {
	private static final TextureCache INSTANCE = new TextureCache();

	public static TextureCache getInstance() {
		return INSTANCE;
	}

	/** keys are held weakly, so recycled bitmaps drop out; their textures are disposed on a later request */
	private final WeakHashMap<Bitmap, Texture> mTextures = new WeakHashMap<Bitmap, Texture>();

	/** every texture made here that has not been disposed yet */
	private final ArrayList<Texture> mAllTextures = new ArrayList<Texture>();

	private void disposeDropped() {
		// WeakHashMap values leave out collected keys, so any texture missing from this set lost
		// its bitmap.
		Set<Texture> live = new HashSet<Texture>(mTextures.values());
		Iterator<Texture> it = mAllTextures.iterator();
		while (it.hasNext()) {
			Texture t = it.next();
			if (!live.contains(t)) {
				t.f();
				it.remove();
			}
		}
	}

	public Texture getTexture(Bitmap bitmap, boolean genMipMaps) {
		disposeDropped();
		Texture texture = mTextures.get(bitmap);
		if (texture == null || texture.j() == 0) {
			// The replaced texture stops being a map value, so the sweep of the next call handles
			// it.
			texture = new Texture(bitmap, genMipMaps);
			if (genMipMaps) {
				texture.q(true);
				texture.p(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
			}
			mTextures.put(bitmap, texture);
			mAllTextures.add(texture);
		}
		return texture;
	}

	/** Disposes every texture; called when the GL context goes or comes back. */
	public void dispose() {
		for (Texture texture : mAllTextures) {
			texture.f();
		}
		mAllTextures.clear();
		mTextures.clear();
	}
}
