// Stands in for ExoPlayer v1's upstream.HttpDataSource; only its error types are used.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {
  class HttpDataSourceException extends IOException {
    public HttpDataSourceException(String message) {
      super(message);
    }

    public HttpDataSourceException(IOException cause) {
      super(cause);
    }
  }

  /** Thrown when the server answers with a status that is not 2xx; a is the status code. */
  final class InvalidResponseCodeException extends HttpDataSourceException {
    public final int a;

    public InvalidResponseCodeException(int responseCode) {
      super("Response code: " + responseCode);
      a = responseCode;
    }
  }
}
