/*
 * Keeps the latest non-null program for each channel id; both add methods replace any earlier
 * entry, and getProgram returns null for a channel never added.
 */
package tv.privara.frontstagesdk.cache.epg;

import java.util.HashMap;

import tv.privara.frontstagesdk.model.ProgramModel;

public class NowEpg {
	private HashMap<Long, ProgramModel> mPrograms = new HashMap<Long, ProgramModel>();

	void addCurrentProgram(long channelId, ProgramModel program) {
		if (program != null) {
			mPrograms.put(channelId, program);
		}
	}

	void addProgram(long channelId, ProgramModel program) {
		if (program != null) {
			mPrograms.put(channelId, program);
		}
	}

	public ProgramModel getProgram(long channelId) {
		return mPrograms.get(channelId);
	}
}
