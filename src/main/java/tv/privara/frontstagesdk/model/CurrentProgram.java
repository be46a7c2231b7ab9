/*
 * Holds the previous, current and next program of one channel, each parsed from its own nested
 * object under "prev", "now" and "next". Any slot whose key is missing or whose value is not a
 * JSON object stays null. getPrograms collects the slots that are set.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class CurrentProgram {

    private long mChannelId;
    private ProgramModel mPrevProgram;
    private ProgramModel mNowProgram;
    private ProgramModel mNextProgram;

    /**
     * Any exception while parsing, including one thrown by a ProgramModel constructor, is logged
     * and stops the remaining slots. A failure in "prev" therefore leaves now and next null as
     * well.
     */
    public CurrentProgram(JSONObject jsonObject) {
        try {
            if (jsonObject.has("channelId")) {
                mChannelId = jsonObject.getLong("channelId");
            }
            if (jsonObject.has("prev")) {
                // optJSONObject returns null for a value that is not an object, such as JSON null,
                // so that slot is skipped instead of failing.
                JSONObject prevProgramJson = jsonObject.optJSONObject("prev");
                if (prevProgramJson != null) {
                    mPrevProgram = new ProgramModel(prevProgramJson);
                }
            }
            if (jsonObject.has("now")) {
                JSONObject nowProgramJson = jsonObject.optJSONObject("now");
                if (nowProgramJson != null) {
                    mNowProgram = new ProgramModel(nowProgramJson);
                }
            }
            if (jsonObject.has("next")) {
                JSONObject nextProgramJson = jsonObject.optJSONObject("next");
                if (nextProgramJson != null) {
                    mNextProgram = new ProgramModel(nextProgramJson);
                }
            }
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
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

    public ProgramModel getPrevProgram() {
        return mPrevProgram;
    }

    /**
     * Returns a new list in prev, now, next order with empty slots dropped. For example, when only
     * now and next are set the result is [now, next], with now at index 0.
     */
    public List<ProgramModel> getPrograms() {
        List<ProgramModel> result = new ArrayList<ProgramModel>(3);
        if (mPrevProgram != null) {
            result.add(mPrevProgram);
        }
        if (mNowProgram != null) {
            result.add(mNowProgram);
        }
        if (mNextProgram != null) {
            result.add(mNextProgram);
        }
        return result;
    }
}
