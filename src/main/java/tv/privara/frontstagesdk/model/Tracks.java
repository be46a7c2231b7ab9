/*
 * Wraps one TrackType's list of language tracks together with the pid of its default track.
 * getDefaultTrack resolves that pid to a language code. Listing and presence checks are handed to
 * a single TrackRetriever that all instances share. The nested Holder pairs an audio Tracks with a
 * subtitle Tracks, either of which may be null, and implements TrackModel.
 */
package tv.privara.frontstagesdk.model;

import java.util.List;

import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.tracks.TrackRetriever;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class Tracks {

    /**
     * This one retriever is static, so every Tracks instance and thread uses the same object.
     */
    private static TrackRetriever mTrackRetriever = new TrackRetriever();

    private final String mDefaultTrack;
    private final List<LanguageTrackInfo> mTracks;
    private final TrackType mTrackType;

    public Tracks(TrackType trackType, String defaultTrack, List<LanguageTrackInfo> tracks) {
        mTrackType = trackType;
        mDefaultTrack = defaultTrack;
        mTracks = tracks;
    }

    /**
     * Compares pids case-insensitively and returns the first match's ISO 639-3 code. For example,
     * with default "102" and tracks with pids "101" and "102", it returns the code of the second
     * track. It returns null when nothing matches.
     */
    public String getDefaultTrack() {
        for (LanguageTrackInfo track : mTracks) {
            if (TextHelper.equalsIc(track.mPid, mDefaultTrack)) {
                return track.mIso6393Code;
            }
        }
        return null;
    }

    public TrackType getTrackType() {
        return mTrackType;
    }

    /**
     * The result comes from the shared retriever, given this type, the full track list and the
     * content.
     */
    public List<LanguageTrackInfo> getTracks(CurrentContent content) {
        return mTrackRetriever.getTracks(mTrackType, mTracks, content);
    }

    public boolean hasTracks(CurrentContent content) {
        return mTrackRetriever.hasTracks(mTrackType, mTracks, content);
    }

    /**
     * Either field can be null, because TrackModelHelper returns null when a track key is absent.
     */
    public static class Holder implements TrackModel {

        private Tracks mAudioTracks;
        private Tracks mSubtitleTracks;

        public Holder(Tracks audioTracks, Tracks subtitleTracks) {
            mAudioTracks = audioTracks;
            mSubtitleTracks = subtitleTracks;
        }

        @Override
        public Tracks getTracks(TrackType type) {
            Tracks result;
            switch (type) {
                case Audio:
                    result = mAudioTracks;
                    break;
                case Subtitles:
                    result = mSubtitleTracks;
                    break;
                // This is reached only if TrackType gains a constant. A null type throws
                // NullPointerException at the switch instead.
                default:
                    throw new IllegalArgumentException("Unknown type: " + type);
            }
            return result;
        }

        @Override
        public boolean hasTracks(TrackType type, CurrentContent content) {
            boolean result;
            switch (type) {
                case Audio:
                    result = mAudioTracks != null && mAudioTracks.hasTracks(content);
                    break;
                case Subtitles:
                    result = mSubtitleTracks != null && mSubtitleTracks.hasTracks(content);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown type: " + type);
            }
            return result;
        }
    }
}
