// Stands in for ExoPlayer v1's TimeRange (obfuscated r): the seekable range of a stream.
package com.google.android.exoplayer;

public interface r {
}
