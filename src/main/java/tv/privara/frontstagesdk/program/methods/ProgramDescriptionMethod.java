/*
 * Description tab for one program. It is a full-size layout holding a description view and a small
 * spinner. Both are handed to ProgramDescriptionCache so it can fill the text view for this
 * program.
 */
package tv.privara.frontstagesdk.program.methods;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.cache.ProgramDescriptionCache;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.widget.DescriptionView;
import tv.privara.frontstagesdk.widget.Spinner;

public class ProgramDescriptionMethod extends a_2 implements Tab {
	private DescriptionView mDescriptionView;
	private Spinner mTextSpinner;
	
	public ProgramDescriptionMethod(ProgramModel program) {
		super(null);
		
		setLayoutWithGravity(true);
		setDesiredSize(-1, -1);
		
		mDescriptionView = new DescriptionView(null);
		addActor(mDescriptionView);

		mTextSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.SMALL, true);
		addActor(mTextSpinner);

		ProgramDescriptionCache.setText(program, mDescriptionView.getTextView(), mTextSpinner);
	}

	@Override
	public boolean keyDown(int keycode, int repeatCount) {
		// Keys accepted by p.v go to the description view first. They reach the superclass only
		// when the description view does not consume them.
		if (p.v(keycode) && GdxHelper.keyDown(mDescriptionView, keycode, repeatCount))
			return true;
		return super.keyDown(keycode, repeatCount);
	}

	@Override
	public void onTabHide() {
	}

	@Override
	public void onTabShown() {
	}
}
