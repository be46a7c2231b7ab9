/*
 * Pairs a channel id with the program on air now and the one after it, each built as a
 * ProgramModel from a nested JSON object. A key whose value is not an object yields no program,
 * because optJSONObject returns null, so either slot may stay null.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

/**
 * Represents "now program" and "next program" of a channel.
 */
public class NowNextProgram {

	private long mChannelId;
	private ProgramModel mNowProgram;
	private ProgramModel mNextProgram;

	public NowNextProgram(JSONObject json) {

		try {
			if(json.has("channelId"))
				mChannelId = json.getLong("channelId");

			if(json.has("now")) {

				JSONObject nowJson = json.optJSONObject("now");
				if(nowJson != null)
					mNowProgram = new ProgramModel(nowJson);
			}

			if(json.has("next")) {

				JSONObject nextJson = json.optJSONObject("next");
				if(nextJson != null)
					mNextProgram = new ProgramModel(nextJson);
			}

		} catch (Exception x) {
			Log.e(Log.DATA_CACHE, x);
		}
    }

	public long getChannelId() {

		return mChannelId;
	}

	public ProgramModel getNextProgram() {

		return mNextProgram;
	}

    public ProgramModel getNowProgram() {

        return mNowProgram;
	}

	/**
	 * Builds a new list on each call holding the non-null programs in now-then-next order, so it
	 * has zero to two items.
	 */
	public List<ProgramModel> getPrograms() {

		List<ProgramModel> progs = new ArrayList<ProgramModel>(2);
		if(mNowProgram != null)
			progs.add(mNowProgram);
		if(mNextProgram != null)
			progs.add(mNextProgram);

		return progs;
	}
}
