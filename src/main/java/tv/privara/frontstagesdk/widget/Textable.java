package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** This interface provides a contact for a widget that can manage text */
public interface Textable {

	/** @return the font color of the text */
	public b_2 getColor();

	/** @return the font size of the text */
	public float getFontSize();
	
	/** @return font style of the text */
	public TextActor.FontStyle getFontStyle();

	/** @return text for drawing */
	public String getText();
	
	/** @return the text concatenates into the one if it is true, otherwise
	 * it contains line breaks for each word wrap */
	public boolean isSingleLine();
	
	/** Set the alignment of the whole text block inside this actor. The textable's bounds
	 * are not used if there was no wrap on any lines and the text was not justified. In
	 * general, this only needs to be set for multi-line text */
	public void setAlignment(BitmapFont.HAlignment alignment);
	
	/** Set the alignment of the whole text block inside this actor. The textable's bounds
	 * are not used if there was no wrap on any lines and the text was not justified. In
	 * general, this only needs to be set for multi-line text */
	public void setAlignment(BitmapFont.HAlignment alignment, TextActor.VAlignment vAlignment);

	/** Set the alignment of the whole text block inside this actor. the textable's bounds
	 * are not used if there was no wrap on any lines and the text was not justified. In
	 * general, this only needs to be set for multi-line text */
	public void setAlignment(TextActor.VAlignment vAlignment);
	
	/** Set the font color of the text */
	public void setColor(b_2 color);
	
	/** Set the font size of the text */
	public void setFontSize(int size);
	
	/** Set the font style of the text */
	public void setFontStyle(TextActor.FontStyle fontStyle);

	/** Set the font size from the dimension specified in the resources */
	public void setResourceFontSize(int resId);
	
	/** Set whether the text concatenates into the one.
	 * 
	 * @param singleLine if it is true, the text concatenates into the one,
	 * 			 otherwise the text contains line breaks for each word wrap */
	public void setSingleLine(boolean singleLine);

	/** Set text for drawing */
	public void setText(String text);
}
