/*
 * Chooses which language tracks of a type to offer. When current content is known, only tracks
 * whose mIso6393Code appears in the content's code list for that type are kept; otherwise the
 * whole list is copied. A null input list, or a null code list from the content, yields null.
 */
package tv.privara.frontstagesdk.util.tracks;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.LanguageTrackInfo;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class TrackRetriever {
    
    public List<LanguageTrackInfo> getTracks(TrackType type, List<LanguageTrackInfo> originalTracks,
                                             CurrentContent content) {
        // The public path adds the subtitles-off entry only when content is given.
        return getTracks(type, originalTracks, content, content != null);
    }

    private List<LanguageTrackInfo> getTracks(TrackType type, List<LanguageTrackInfo> originalTracks,
                                              CurrentContent content, boolean addNoSubtitlesEntry) {
        List<LanguageTrackInfo> tracks;
        if (content != null) {
            List<String> isoCodes = content.getTracks(type);
            if (originalTracks == null || isoCodes == null) {
                return null;
            }
            // The order follows originalTracks, not the content's code list. Both branches build a
            // new list, so callers can change the result without touching the input.
            tracks = new ArrayList<>(originalTracks.size());
            for (LanguageTrackInfo trackInfo : originalTracks) {
                if (isoCodes.contains(trackInfo.mIso6393Code)) {
                    tracks.add(trackInfo);
                }
            }
        } else {
            // Without content the tracks are taken unfiltered.
            if (originalTracks == null) {
                return null;
            }
            tracks = new ArrayList<>(originalTracks);
        }

        if (addNoSubtitlesEntry && type == TrackType.Subtitles) {
            LanguageTrackInfo noSubs = new LanguageTrackInfo(null, null, "no_subs_code", TextHelper.getString(R.string.subtitles_off));
            tracks.add(noSubs);
        }

        return tracks;
    }

    public boolean hasTracks(TrackType type, List<LanguageTrackInfo> originalTracks, CurrentContent content) {
        // Passing false keeps the synthetic subtitles-off entry from making an otherwise empty
        // subtitle list count as having tracks.
        List<LanguageTrackInfo> tracks = getTracks(type, originalTracks, content, false);
        return tracks != null && !tracks.isEmpty();
    }
}
