/*
 * Supplies a playable item's URL, start seek, player callback and view-hiding flag.
 */
package tv.privara.frontstagesdk.watching.content.refactoring;

import tv.privara.frontstagesdk.watching.PlayerCallback;

public interface VideoContent {
    
    PlayerCallback getCallback();
    
    long getStartSeek();
    
    String getVideoUrl();
    
    boolean shouldHideView();

}
