/*
 * Keeps one shared instance, created eagerly, that turns three font asset names from string
 * resources into bitmap fonts whose textures are built from the same files. load must run before
 * any getter, because each field stays null until then. The thin asset feeds getExLt, the book
 * asset feeds getBook and the bold asset feeds getBold.
 */
package tv.privara.frontstagesdk.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.badlogic.gdx.c;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.b_2;

import tv.privara.frontstagesdk.R;

/**
 * bitmap fonts loader
 */
public class BitmapFonts {
    private static BitmapFonts sInstance = new BitmapFonts();

    public static BitmapFonts getInstance() {
        return sInstance;
    }

    private BitmapFont mFont35;
    private BitmapFont mFont45;
    private BitmapFont mFont75;

    public BitmapFont getBold() {
        return mFont75;
    }

    public BitmapFont getBook() {
        return mFont45;
    }

    public BitmapFont getExLt() {
        return mFont35;
    }

    /**
     * Every call here passes mipmap as true, so only the mipmapped branch of loadFont runs. Fonts
     * are assigned in order, so if the bold name is empty the first two fields have already been
     * replaced when the exception leaves.
     */
    public void load(Resources res) {
        String fontThin = res.getString(R.string.thin_font_asset);
        String fontBook = res.getString(R.string.book_font_asset);
        String fontBold = res.getString(R.string.bold_font_asset);

        mFont35 = loadFont(fontThin, true);
        mFont45 = loadFont(fontBook, true);
        mFont75 = loadFont(fontBold, true);
    }

    private BitmapFont loadFont(String fontName, boolean mipmap) {
        if(TextUtils.isEmpty(fontName))
            throw new IllegalArgumentException("Font not set");

        BitmapFont.a_2 fontData = new BitmapFont.a_2(c.d.a(fontName), false);
        Texture fontTexture = new Texture(c.d.a(fontData.c()), mipmap);
        fontTexture.q(mipmap);
        // The same flag that asked for a mipmapped texture picks the MipMapLinearLinear filter,
        // which samples those mipmaps. The second filter is Linear in both cases.
        Texture.TextureFilter texFilter = mipmap
                ? Texture.TextureFilter.MipMapLinearLinear
                : Texture.TextureFilter.Linear;
        fontTexture.p(texFilter,Texture.TextureFilter.Linear);
        BitmapFont font = new BitmapFont(fontData, new b_2(fontTexture), !mipmap);
        if(mipmap) {
            font.q(true);
            font.r(4);
        } 
        return font;
    }
}
