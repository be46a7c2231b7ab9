/*
 * Shows changing text by switching between two centered TextActors. setText writes the new string
 * into the actor that is not current, flips mCurrent, and hands the old and new actors to the
 * inherited doTransition, which fades them or swaps them at once depending on setAnimated. Style
 * setters apply to both actors, so the text looks the same whichever one is showing.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

/** Transition actor that contain two TextActor and animates its appearance.
 *  It is useful when you need to smooth change text
 */
public class TextTransitionActor extends TransitionActor {
		
	private TextActor mText1, mText2;
	private b_2 mCurrent;
		
	public TextTransitionActor(String name) {
		super(name);
		setShouldBeInLayoutProcess(true);
		mText1 = new TextActor(null);
		mText1.setAlignment(BitmapFont.HAlignment.CENTER);
		mText1.setDesiredSize(-1, -1);
		addActor(mText1);
		
		mText2 = new TextActor(null);
		mText2.setAlignment(BitmapFont.HAlignment.CENTER);		
		mText2.setDesiredSize(-1, -1);
		addActor(mText2);
		
		mCurrent = mText2;
	}

	@Override
	protected b_2 createFirst() {
		mText1 = new TextActor(null);
		mText1.setAlignment(BitmapFont.HAlignment.CENTER);
		mText1.setDesiredSize(-1, -1);
		return mText1;
	}

	@Override
	protected b_2 createSecond() {
		mText2 = new TextActor(null);
		mText2.setAlignment(BitmapFont.HAlignment.CENTER);		
		mText2.setDesiredSize(-1, -1);
		return mText2;
	}
	
	public void setFontSize(int fontSize) {
		mText1.setFontSize(fontSize);
		mText2.setFontSize(fontSize);
	}
	
	public void setFontStyle(TextActor.FontStyle fontStyle) {
		mText1.setFontStyle(fontStyle);
		mText2.setFontStyle(fontStyle);
	}
	
	public void setResourceFontSize(int resId) {
		mText1.setResourceFontSize(resId);
		mText2.setResourceFontSize(resId);
	}
	
	public void setScrollHorizontal(boolean flag) {
		mText1.setScrollHorizontal(flag);
		mText2.setScrollHorizontal(flag);
	}
	
	public void setSingleLine(boolean singleLine) {
		mText1.setSingleLine(singleLine);
		mText2.setSingleLine(singleLine);
	}

	
	public void setText(String text, boolean applyAnimation) {
		// The animation flag is set on every call, so each change picks its own fade or instant
		// swap.
		setAnimated(applyAnimation);
		b_2 from, to;
		if (mCurrent == mText1) {
			mCurrent = mText2;
			mText2.setText(text);
			from = mText1;
			to = mText2;
		} else {
			mCurrent = mText1;
			mText1.setText(text);
			from = mText2;
			to = mText1;
		}				
		
		doTransition(from, to);		
	}
}
