/*
 * Builds Tracks.Holder objects from a channel or VOD JSON object by reading an audio and a
 * subtitle track list, each with its own default pid. Channels and VOD items store these under
 * different keys, so there is one public entry point for each, and both share the private parser.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackModelHelper {

    private TrackModelHelper() {
    }

    /**
     * Returns null when the track array key is absent, even if a default pid exists. If the key is
     * present, a Tracks object is returned, possibly with an empty list.
     */
    private static Tracks getTracks(JSONObject source, TrackType trackType, String defaultPidTag, String tracksTag) throws JSONException {
        String defaultPid = null;
        if (source.has(defaultPidTag)) {
            defaultPid = source.getString(defaultPidTag).intern();
        }
        List<LanguageTrackInfo> tracks = null;
        if (source.has(tracksTag)) {
            tracks = toLanguageTracks(source.getJSONArray(tracksTag));
        }
        return tracks != null ? new Tracks(trackType, defaultPid, tracks) : null;
    }

    /**
     * Reads the channel keys: DEFAULT_PID with EXTENDED_AUDIO_TRACK for audio, and
     * DEFAULT_SUBS_PID with EXTENDED_SUBS for subtitles.
     */
    public static Tracks.Holder getTracksHolderForChannel(JSONObject source) throws JSONException {
        Tracks audioTracks = getTracks(source, TrackType.Audio, Tag.DEFAULT_PID, Tag.EXTENDED_AUDIO_TRACK);
        Tracks subsTracks = getTracks(source, TrackType.Subtitles, Tag.DEFAULT_SUBS_PID, Tag.EXTENDED_SUBS);
        return new Tracks.Holder(audioTracks, subsTracks);
    }

    /**
     * Reads the VOD keys: DEFAULT_AUDIO_PID with AUDIO_TRACKS for audio, and DEFAULT_SUBS_PID with
     * SUBS for subtitles.
     */
    public static Tracks.Holder getTracksHolderForVod(JSONObject source) throws JSONException {
        Tracks audioTracks = getTracks(source, TrackType.Audio, Tag.DEFAULT_AUDIO_PID, Tag.AUDIO_TRACKS);
        Tracks subsTracks = getTracks(source, TrackType.Subtitles, Tag.DEFAULT_SUBS_PID, Tag.SUBS);
        return new Tracks.Holder(audioTracks, subsTracks);
    }

    private static List<LanguageTrackInfo> toLanguageTracks(JSONArray json) throws JSONException {
        List<LanguageTrackInfo> list = null;
        // A null array gives len 0, so the loop is skipped and the shared empty list is returned.
        final int len = ((json != null) ? json.length() : 0);
        for (int i = 0; i < len; i++) {
            JSONObject jobj = json.getJSONObject(i);
            if (jobj != null) {
                if (list == null) {
                    // The list is created on the first element and sized to the full array length.
                    list = new ArrayList<LanguageTrackInfo>(len);
                }
                list.add(new LanguageTrackInfo(jobj));
            }
        }
        // Callers always get an unmodifiable list, never null.
        return (list != null) ? Collections.unmodifiableList(list) : Collections.<LanguageTrackInfo>emptyList();
    }
}
