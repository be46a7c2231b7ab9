// Stands in for ExoPlayer v1's text.Cue (obfuscated z.b_2): one subtitle cue.
package com.google.android.exoplayer.z;

/**
 * Carries no text or position, unlike the library's Cue.
 */
public class b_2 {
}
