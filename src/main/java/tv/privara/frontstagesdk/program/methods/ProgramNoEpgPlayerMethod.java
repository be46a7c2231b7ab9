/*
 * Player tab used without program data, set to LITE UI mode, with no work of its own in
 * onInternalAct.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.tabs.AbstractPlayerTab;

public class ProgramNoEpgPlayerMethod extends AbstractPlayerTab {

	public ProgramNoEpgPlayerMethod(GLListener glListener, int actionType) {
		super(glListener, actionType);
		setUIMode(UIMode.LITE);
	}

	@Override
	protected void onInternalAct() {
	}

}
