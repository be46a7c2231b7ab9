package tv.privara.frontstagesdk.cache;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;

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

	/** keys are held weakly, so recycled bitmaps drop out with their textures */
	private final WeakHashMap<Bitmap, Texture> mTextures = new WeakHashMap<Bitmap, Texture>();

	public Texture getTexture(Bitmap bitmap, boolean genMipMaps) {
		Texture texture = mTextures.get(bitmap);
		if (texture == null || texture.j() == 0) {
			texture = new Texture(bitmap, genMipMaps);
			if (genMipMaps) {
				texture.q(true);
				texture.p(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
			}
			mTextures.put(bitmap, texture);
		}
		return texture;
	}

	/** Disposes every texture; called when the GL context goes or comes back. */
	public void dispose() {
		for (Texture texture : mTextures.values()) {
			texture.f();
		}
		mTextures.clear();
	}
}
