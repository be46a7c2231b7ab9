// Stands in for ExoPlayer v1's ExoPlaybackException (a player error).
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
