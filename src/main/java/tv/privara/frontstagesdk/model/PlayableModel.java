package tv.privara.frontstagesdk.model;

/**
 * Interface for playable media models.
 */

public interface PlayableModel {

	/**
	 * Returns bookmark position of media track.
	 */
	long getBookmarkPosition();

	/**
	 * Returns duration of media track.
	 */
	long getDuration();
}
