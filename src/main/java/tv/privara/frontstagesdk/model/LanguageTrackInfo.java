/*
 * Describes one language track by pid, display name and ISO 639-3 code, built either from plain
 * values or from JSON.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageTrackInfo {

    public final String mIso6393Code;
    public final String mName;
    public final String mPid;

    public LanguageTrackInfo(String pid, String trId, String iso6393Code, String name) {
        mPid = pid;
        mName = name;
        mIso6393Code = iso6393Code;
    }

    /**
     * JSON errors are thrown to the caller rather than logged, unlike the other JSON-reading
     * constructors shown. An absent key leaves that field null.
     */
    public LanguageTrackInfo(JSONObject json) throws JSONException {
        mPid = json.has("pid") ? json.getString("pid") : null;
        mName = json.has("name") ? json.getString("name") : null;
        mIso6393Code = json.has("iso6393Code") ? json.getString("iso6393Code") : null;
    }

    @Override
    public String toString() {
        return new StringBuilder("LanguageTrackInfo[pid:").append(mPid).append('|')
                    .append("iso639-3 code:").append(mIso6393Code).append('|')
                    .append("name:").append(mName)
                .append(']')
                .toString();
    }
}
