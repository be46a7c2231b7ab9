/*
 * Finds the program that follows a given one on the same channel and rejects a successor whose
 * type is 2. It resolves the channel through the channel cache and looks up the successor in the
 * EPG cache. playNextProgram runs that lookup for the program now playing.
 */
package tv.privara.frontstagesdk.program;

import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.ContentFactory;

@SuppressWarnings("unused")
public class ProgramChanger {

	private ContentFactory contentFactory;

	public ProgramChanger(WatchingControllerImpl watchingController) {
		contentFactory = new ContentFactory(watchingController);
	}

	// ----------------------------- Tools -----------------------------------------------

	private ProgramModel getNextPlayableProgram(ProgramModel currentProgram) {
		ChannelsCache cachedChannels = ChannelsCache.getInstance();
		ChannelModel playChannel = cachedChannels.getChannel(currentProgram);
		EpgCache cachedEpg = EpgCache.getInstance();
		// The lookup is keyed by the channel id, so if getChannel returns null, reading its id
		// throws a NullPointerException.
		ProgramModel nextProgram = cachedEpg.getNextProgram(playChannel.id, currentProgram);

        Log.eIf(Log.GL, (nextProgram == null), "next program not found, current program id = ", currentProgram.id);
		if (nextProgram != null && nextProgram.getType() == 2) {	// future program
			Log.w(Log.GL, "Next program is future program, cannot be played");
			return null;
		}
		// Null covers both "no successor" and "future successor"; only the log tells them apart.
		return nextProgram;
	}

	// ------------------------------ Public methods -----------------------------------

	public void playNextProgram(ProgramModel playingProgram, final boolean confirm) {
		getNextPlayableProgram(playingProgram);
	}

}
