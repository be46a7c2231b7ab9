/*
 * Adapts a player object handed to attach into string states (NONE, IDLE, STARTING, PLAYING,
 * PAUSED), posting each change to the attached handler as message 1 with the old and new state in
 * a bundle. Reaching STARTING launches a thread that posts message 6 every 250 ms until the state
 * becomes IDLE. attach must run before any state callback or player-backed getter, since player
 * and handler stay null until then. Volume and buffered percent are only stored for callers.
 */
package org.norbelor.cdn_sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer.ExoPlaybackException;

public class ExoPlayerAdapter implements VideoPlayer, com.google.android.exoplayer.f.c {
    private final String playerId;
    /**
     * NONE is reported as the old state by the first change, which attach makes.
     */
    private String state = "NONE";
    private com.google.android.exoplayer.f player;
    private int volume;
    private int bufferedPercent;
    private Handler handler;
    private PositionPoller poller = new PositionPoller();

    ExoPlayerAdapter(String id) {
        playerId = id;
    }

    private void changeState(String newState) {
        sendStateMessage(newState, -1);
    }
    private void sendStateMessage(String newState, int position) {
        Message msg = new Message();
        Bundle params = new Bundle();
        // The old state is read before state is overwritten, so the bundle carries the real
        // transition; arg1 is -1 when sent from changeState.
        msg.what = 1;
        msg.arg1 = position;
        params.putString("old", state);
        params.putString("new", newState);
        msg.setData(params);
        state = newState;
        handler.sendMessage(msg);
        // A second STARTING without IDLE replaces the thread field, so the earlier poller thread
        // sees a mismatch and exits after its sleep.
        if (newState.equals("STARTING"))
            poller.start();
        if (newState.equals("IDLE"))
            poller.stop();
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Any state other than idle, preparing or ended follows the play flag, so buffering and ready
        // both map to PLAYING or PAUSED.
        String newState = playWhenReady ? "PLAYING" : "PAUSED";
        // 1: player is idle, 2: player is preparing, 5: playback has ended
        switch (playbackState) {
        case 2:
            newState = "STARTING";
            break;
        case 1:
        case 5:
            newState = "IDLE";
            break;
        }
        // Repeats are dropped: after a(true, 2) gives STARTING, a buffering callback then a ready
        // callback with the flag true send one PLAYING message, not two.
        if (!newState.equals(state))
            changeState(newState);
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.b();
    }

    @Override
    public void c(ExoPlaybackException exception) {
    }

    @Override
    public int getBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String getName() {
        return "ExoPlayer";
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public void setBufferedPercent(int p) {
        bufferedPercent = p;
    }

    @Override
    public boolean isReady() {
        int state = player.f();
        // 1: idle, 2: preparing
        return state != 1 && state != 2;
    }

    @Override
    public void j() {
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void attach(Object player, Handler handler) {
        this.player = (com.google.android.exoplayer.f) player;
        this.player.h(this);
        // The handler is set before changeState, which sends through it.
        this.handler = handler;
        String initialState = "IDLE";
        // attach never yields STARTING, so it never starts the poller.
        if (isReady() && this.player.e())
             initialState = "PLAYING";
        changeState(initialState);
    }

    @Override
    public String getId() {
        return playerId;
    }

    private class PositionPoller implements Runnable {
        /**
         * Volatile so the field cleared by stop is seen by the polling thread.
         */
        private volatile Thread thread;

        public void start() {
            thread = new Thread(this);
            thread.start();
        }

        public void stop() {
            thread = null;
        }

        @Override
        public void run() {
            Thread thisThread = Thread.currentThread();
            while (thisThread == thread) {
                handler.sendEmptyMessage(6);
                try {
                    // Interrupts are ignored; only a changed thread field ends the loop.
                    Thread.sleep(250);
                } catch (InterruptedException ignore) {
                }
            }
        }
    }
}
