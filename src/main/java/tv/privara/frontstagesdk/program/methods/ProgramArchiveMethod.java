/*
 * Program-list tab for one channel, used as the archive method. Construction binds the list to the
 * channel and registers it with the screen. Showing the tab scrolls to the current time and
 * refreshes expansion. Hiding it resets the EPG trim exception.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.widget.programlist.ProgramList;

public class ProgramArchiveMethod extends ProgramList implements Tab {
	
	public ProgramArchiveMethod(ChannelModel channelModel, ProgramMethodsScreen programMethodsScreen) {
		super(null, programMethodsScreen.getGlListener());
		setDesiredSize(-1, -1);
		
		setChannel(channelModel);
		programMethodsScreen.setArchiveProgramList(this);
	}

	@Override
	public void onTabHide() {
		EpgCache.getInstance().setTrimExceptionChannelId(-1L);	// return default trim exceptions processing
	}

	@Override
	public void onTabShown() {
		scrollToNow(false);
		updateExpanded();
	}
}
