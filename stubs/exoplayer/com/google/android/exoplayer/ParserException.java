// Stands in for ExoPlayer v1's ParserException (a stream that could not be parsed).
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {
}
