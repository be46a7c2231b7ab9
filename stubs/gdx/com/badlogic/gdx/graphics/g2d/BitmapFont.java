// Stand-in for the graphics library's BitmapFont: measures text with the real metrics of the TrueType
// font file it is given (read with java.awt at a reference pixel size); drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapFont {
    public enum HAlignment {
        LEFT, CENTER, RIGHT
    }

    /** bounds of a measured text: width a, height b */
    public static class c {
        public float a, b;
    }

    public static class TextBounds {
        public float width, height;

        public TextBounds set(c bounds) {
            width = bounds.a;
            height = bounds.b;
            return this;
        }
    }

    /** glyph */
    public static class b_2 {
        private final int mAdvance;

        b_2(int advance) {
            mAdvance = advance;
        }

        /** kerning before the next char: the font's kerning table is not read */
        public int a(char next) {
            return 0;
        }

        /** x advance, unscaled */
        public int b() {
            return mAdvance;
        }
    }

    /** font data: the font's metrics at SIZE pixels, and the current scale */
    public static class a_2 {
        static final int SIZE = 64;

        private final String mPath;
        private final Font mFont;
        private final FontRenderContext mContext = new FontRenderContext(null, true, true);
        private final HashMap<Character, b_2> mGlyphs = new HashMap<Character, b_2>();
        final int mLineHeight, mCapHeight, mDescent;
        float mScaleX = 1, mScaleY = 1;

        public a_2(FileHandle file, boolean flip) {
            mPath = file.path();
            InputStream in = file.read();
            try {
                mFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont((float) SIZE);
            } catch (FontFormatException | IOException e) {
                throw new RuntimeException("Cannot read font " + mPath, e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            LineMetrics metrics = mFont.getLineMetrics("Wq", mContext);
            mLineHeight = Math.round(metrics.getAscent() + metrics.getDescent() + metrics.getLeading());
            mDescent = -Math.round(metrics.getDescent()); // below the baseline, so negative
            mCapHeight = (int) Math.round(-mFont.createGlyphVector(mContext, "H").getVisualBounds().getY());
        }

        /** page image: the font file itself */
        public String c() {
            return mPath;
        }

        /** x scale */
        public float d() {
            return mScaleX;
        }

        /** glyph of the char, null when the font has none */
        public b_2 b(char ch) {
            b_2 glyph = mGlyphs.get(ch);
            if (glyph == null && mFont.canDisplay(ch)) {
                glyph = new b_2(Math.round(mFont.createGlyphVector(mContext, new char[] {ch})
                        .getGlyphMetrics(0).getAdvanceX()));
                mGlyphs.put(ch, glyph);
            }
            return glyph;
        }
    }

    private final a_2 mData;
    private boolean mDistanceField;
    private float mSpread;

    public BitmapFont(a_2 data, com.badlogic.gdx.graphics.g2d.b_2 region, boolean integerPositions) {
        mData = data;
    }

    private float width(CharSequence text, int start, int end) {
        float width = 0;
        b_2 last = null;
        for (int i = start; i < end; i++) {
            char ch = text.charAt(i);
            b_2 glyph = mData.b(ch);
            if (glyph != null) {
                width += (last != null ? last.a(ch) : 0) + glyph.b();
                last = glyph;
            }
        }
        return width * mData.mScaleX;
    }

    /** draws one line with its top at y; returns its bounds */
    public c b(com.badlogic.gdx.graphics.g2d.a_2 batch, CharSequence text, float x, float y) {
        return d(text, 0, text.length());
    }

    /** draws the lines, each aligned within alignWidth; returns their bounds */
    public c c(com.badlogic.gdx.graphics.g2d.a_2 batch, CharSequence text, float x, float y, float alignWidth,
            HAlignment alignment) {
        return k(text);
    }

    /** bounds of text[start, end) as one line */
    public c d(CharSequence text, int start, int end) {
        c bounds = new c();
        bounds.a = width(text, start, end);
        bounds.b = e();
        return bounds;
    }

    /** cap height */
    public float e() {
        return mData.mCapHeight * mData.mScaleY;
    }

    public a_2 f() {
        return mData;
    }

    /** descent (negative) */
    public float g() {
        return mData.mDescent * mData.mScaleY;
    }

    /** distance field spread */
    public float h() {
        return mSpread;
    }

    /** unscaled font size */
    public float i() {
        return a_2.SIZE;
    }

    /** line height */
    public float j() {
        return mData.mLineHeight * mData.mScaleY;
    }

    /** bounds of the text, lines split at '\n' */
    public c k(CharSequence text) {
        c bounds = new c();
        int start = 0, lines = 1;
        for (int i = 0, n = text.length(); i <= n; i++) {
            if (i == n || text.charAt(i) == '\n') {
                bounds.a = Math.max(bounds.a, width(text, start, i));
                start = i + 1;
                if (i < n) lines++;
            }
        }
        bounds.b = e() + (lines - 1) * j();
        return bounds;
    }

    /** distance field font */
    public boolean m() {
        return mDistanceField;
    }

    public void p(com.badlogic.gdx.graphics.b_2 color) {
    }

    public void q(boolean distanceField) {
        mDistanceField = distanceField;
    }

    public void r(int spread) {
        mSpread = spread;
    }

    public void s(float scale) {
        mData.mScaleX = scale;
        mData.mScaleY = scale;
    }

    public void setColor(float r, float g, float b, float a) {
    }
}
