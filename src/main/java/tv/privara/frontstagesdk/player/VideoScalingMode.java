/*
 * Video scaling choices; isValid rejects both null and UNDEFINED.
 */
package tv.privara.frontstagesdk.player;

public enum VideoScalingMode {
	UNDEFINED,
	ASPECT_FIT,
	ASPECT_FILL,
	STRETCH;

	public static boolean isValid(VideoScalingMode videoScalingMode) {
		return videoScalingMode != null && videoScalingMode != UNDEFINED;
	}
}
