/*
 * Holds the options for opening the program methods screen: the program, and whether the archive
 * is shown (false by default). The setters are fluent.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.model.ProgramModel;

public class ProgramMethodScreenConfigurator implements AbstractScreen.ScreenConfigurator {
	private ProgramModel mProgramModel;
	private boolean showArchive = false;
	
	public ProgramModel getProgramModel() {
		return mProgramModel;
	}
	
	public int getStartType() {
		// Returns 4 with a program and 2 without; these are the codes ProgramMethodTabs maps to
		// the description tab and the player tab.
		return (mProgramModel != null) ? 4 : 2;
	}

	public boolean isShowArchive() {
		return showArchive;
	}

	public ProgramMethodScreenConfigurator setProgramModel(ProgramModel mProgramModel) {
		this.mProgramModel = mProgramModel;
		return this;
	}

	public ProgramMethodScreenConfigurator setShowArchive(boolean showArchive) {
		this.showArchive = showArchive;
		return this;
	}
}
