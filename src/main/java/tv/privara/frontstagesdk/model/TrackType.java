package tv.privara.frontstagesdk.model;

/**
 * These are the two kinds of track that Tracks and TrackModel select between.
 */
public enum TrackType {
    Audio,
    Subtitles
}
