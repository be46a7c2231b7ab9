/*
 * Contract for wrapped video players: attach binds a player object and handler, then callers read
 * state, position, duration, volume and buffering.
 */
package org.norbelor.cdn_sdk;

import android.os.Handler;

public interface VideoPlayer {
    int getCurrentPosition();
    int getBufferedPercent();
    int getVolume();
    void setVolume(int v);
    String getName();
    int getDuration();
    void setBufferedPercent(int p);
    boolean isReady();
    String getState();
    void attach(Object player, Handler handler);
    String getId();
}
