/*
 * Receives the tracked playback state when playback starts and when it later changes.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.bshelper;

public interface BsVideoContentHelper {
    
    void onStart(PlaybackState data);
    
    void onUpdate(PlaybackState data);

}
