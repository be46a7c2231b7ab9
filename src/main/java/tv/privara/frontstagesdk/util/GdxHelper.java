/*
 * Text layout helpers for BitmapFont, plus small guards for scene actors and runnables. wrapText
 * breaks text into lines no wider than a limit, preferring to break after a wrap character.
 * cutText wraps and then keeps the first N lines, optionally handing the kept text to
 * ellipsizeText, which shortens the last line until it plus "..." fits. Key events reach only
 * actors that pass isKeyable, and runnables are posted to or removed from the Application in c.a,
 * with nothing done when that is null.
 */
package tv.privara.frontstagesdk.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.c;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

public class GdxHelper {

	private static final String ELLIPSIS = "...";
	
	private static final char [] WRAP_CHARS = new char [] {
		' ' // space 
	};

	/**
	 * Creates the builder on first use and writes '\n' only between lines, so the first line has
	 * no leading separator.
	 */
	private static StringBuilder addNewLine(StringBuilder lines) {
		if (lines != null) {
			if (lines.length() > 0) {
				lines.append('\n');
			}
		} else {
			lines = new StringBuilder();
		}
		
		return lines;
	}
	
	public static String cutText(final String text, final BitmapFont bmpFont, final float maxWidth, final int lines) {
		return cutText(text, bmpFont, maxWidth, lines, false);
	}

	public static String cutText(final String text, final BitmapFont bmpFont, final float maxWidth, final int lines, final boolean addEllipsis) {
		String result = wrapText(text, bmpFont, maxWidth, WRAP_CHARS);

		int linesLeft = lines;
		linesLeft = (linesLeft < 1) ? 1 : linesLeft;
		
		// scan forward to cut excess of text
		String cutText = result;
		int charCount = cutText.length();
		for (int i = 0; i < charCount; ++i) {
			if (cutText.charAt(i) == '\n') {
				--linesLeft;
				if (linesLeft == 0) {
					result = cutText.substring(0, i);
					break;
				}
			}
		}

		if (result.length() < cutText.length() && addEllipsis) {
			result = ellipsizeText(result, bmpFont, maxWidth);
		}

		return result;
	}
	
	/**
	 * Only the part after the last '\n' is measured: characters are dropped from the end one at a
	 * time, starting with none dropped, and the first candidate whose last line plus "..."
	 * measures under maxWidth is returned. If none fits, the text comes back unchanged, without an
	 * ellipsis.
	 */
	public static String ellipsizeText(final String text, final BitmapFont bmpFont, final float maxWidth) {
		String result = text;
		int top = text.length(); 

		String cutText = result;
		int lastLineIndex = result.lastIndexOf('\n') + 1;
		for (int i = top; i > lastLineIndex; --i) {
			cutText = result.substring(0, i) + GdxHelper.ELLIPSIS;
			
			// eval whether ellipsis version of the last line fits
			if (bmpFont.d(cutText, lastLineIndex, cutText.length()).a < maxWidth) {
				result = cutText;
				break;
			}
		}
		
		return result;
	}

	public static boolean isKeyable(b_2 actor) {
		return isVisible(actor) && (actor.width > 0) && (actor.height > 0);
	}

	/**
	 * Null-safe; needs the visible flag, a positive color.d, isVisible() and a parent.
	 */
	public static boolean isVisible(b_2 actor) {
		return actor != null 
	    		&& actor.visible 
	    		&& actor.color.d > 0 
	    		&& actor.isVisible() 
	    		&& actor.parent != null;
	}

	private static boolean isWrapChar(final char c, final char[] wrapChars) {
		boolean wrap = false;
		for (char wrapChar : wrapChars) {
			if (c == wrapChar) {
				wrap = true;
				break;
			}
		}
		
		return wrap;
	}

	public static boolean keyDown(b_2 actor, int keyCode, int repeatCount) {
		return isKeyable(actor) ? actor.keyDown(keyCode, repeatCount) : false;
	}

	public static boolean keyUp(b_2 actor, int keyCode) {
		return isKeyable(actor) ? actor.keyUp(keyCode) : false;
	}

	public static String makeSingleLine(String text) {
		return text.replaceAll("\n", " ");
	}
	
	public static void removeRunnable(Runnable runnable) {
		final Application app = c.a;
		if (app != null) {
			app.removeRunnable(runnable);
		}
	}

	public static void runOnGdxThread(Runnable runnable) {
		final Application app = c.a;
		if (app != null) {
			app.postRunnable(runnable);
		}
	}
	
	public static void runOnGdxThread(Runnable runnable, long delay) {
		final Application app = c.a;
		if (app != null) {
			if (delay <= 0) {
				app.postRunnable(runnable);
			} else {
				app.postRunnable(runnable, delay);
			}
		}
	}

	public static String wrapText(final String text, final BitmapFont bmpFont, final float maxWidth) {
		return wrapText(text, bmpFont, maxWidth, WRAP_CHARS);
	}
	
	/**
	 * Returns "" for null or empty text, a null font or a non-positive maxWidth.
	 */
	public static String wrapText(final String text, final BitmapFont bmpFont, final float maxWidth, final char [] chars) {
		if (text != null && text.length() != 0 && bmpFont != null && !(maxWidth <= 0)) {
			StringBuilder result = null;
			
			char [] wrapChars = chars;
			if (wrapChars == null || wrapChars.length == 0) {
				wrapChars = WRAP_CHARS;
			}
			
			boolean splitWord = false;
			final BitmapFont.a_2 fontData = bmpFont.f();
			final float width = (float)(fontData.d() != 1 ? maxWidth / fontData.d() : maxWidth);
			for (int i = 0, charCount = text.length(); i < charCount;) {
				char charAt = text.charAt(i);
				// Newlines are skipped because addNewLine writes its own separators, and spaces
				// after a forced break are skipped until the next line starts, so no line begins
				// with them.
				if (charAt != '\n'
					&& !(splitWord && charAt == ' ')) { // skip white spaces left after a word wrap
					BitmapFont.b_2 glyph = fontData.b(charAt);
					if (glyph != null) {
						// The first glyph is placed without a width check, so a line always holds
						// at least one character even if that character alone is too wide.
						float totalWidth = glyph.b();
						int end = i + 1, start = end;
						BitmapFont.b_2 nextGlyph;
						splitWord = false;
						for (; end < charCount; ++end) {
							charAt = text.charAt(end);
							if (charAt == '\n') {
								break;
							}
							// A character without a glyph adds no width but stays in the emitted
							// substring.
							if ((nextGlyph = fontData.b(charAt)) == null) {
								Log.e(Log.UTIL, "No glyph for char:", charAt);
								continue;
							}
							int kerning = glyph.a(charAt);
							totalWidth += (float)(kerning + nextGlyph.b());
							if (totalWidth <= width) {
								glyph = nextGlyph;
							} else { // exceeds width
								// cut in whole words
								for (int origEnd = end - 1; i < origEnd; --origEnd) {
									if (isWrapChar(text.charAt(origEnd), wrapChars)) {
										end = origEnd + 1;
										break;
									}
								}
								splitWord = true;
								break;
							}
						}
						result = addNewLine(result);
						if (start != end) {
							result.append(text.substring(i, end));
						} else {
							result.append(text.charAt(i));
						}
						i = end;
					} else {
						Log.e(Log.UTIL, "No glyph for char:", charAt);
						++i;
					}
					continue;
				} 
				++i;
			}
			
			// Null when every character was skipped, as with text made only of newlines.
			return result != null ? result.toString() : "";
		}
		
		return "";
	}
}
