package tv.privara.frontstagesdk.model;

import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

/**
 * Gives access, per TrackType, to a model's tracks and to whether any exist for given content.
 */
public interface TrackModel {

    Tracks getTracks(TrackType type);

    boolean hasTracks(TrackType type, CurrentContent content);

}
