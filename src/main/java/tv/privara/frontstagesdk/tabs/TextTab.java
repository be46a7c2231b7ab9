/*
 * A tab that fills its area with one TextActor, showing text centered both ways at the
 * edittext_font_size dimension. setText replaces that text at any time, and the show and hide
 * callbacks do nothing.
 */
package tv.privara.frontstagesdk.tabs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.widget.TextActor;

public class TextTab extends a_2 implements Tab {
    protected TextActor mText;
    
	public TextTab(String name, String text) {
    	super(name);
        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);
        // create text view
        mText = new TextActor(null);
        mText.setDesiredSize(-1, -1);
        mText.setAlignment(BitmapFont.HAlignment.CENTER, TextActor.VAlignment.CENTER);
        mText.setResourceFontSize(R.dimen.edittext_font_size);
        mText.setText(text);
        addActor(mText);
    }

	@Override public void onTabHide() {}
	@Override public void onTabShown() {}
    
    public void setText(String text) {
    	mText.setText(text);
    }
}
