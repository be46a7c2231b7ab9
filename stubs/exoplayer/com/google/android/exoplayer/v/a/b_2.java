// Stands in for the forked ExoPlayer v1 demo's HlsRendererBuilder (obfuscated v.a.b_2). Building
// opens the stream URL on a background thread: an http(s) URL whose server answers 2xx is playable,
// anything else is an error. An HLS playlist gives the duration (the sum of its segments when it
// has an end tag; otherwise it is live); a master playlist is followed to its first variant.
package com.google.android.exoplayer.v.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.y.e;
import com.google.android.exoplayer.y.l;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class b_2 implements a_2.i {
  private final String userAgent;
  private final String url;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private volatile Object build;
  private l chunkSource;

  public b_2(Context context, String userAgent, String url, Object audioCapabilities,
      boolean disableSubtitles, boolean singleVideoPeriod, boolean tracking, boolean trackingAuto) {
    this.userAgent = userAgent;
    this.url = url;
  }

  @Override
  public void build(final a_2 player) {
    final Object thisBuild = new Object();
    build = thisBuild;
    new Thread(new Runnable() {
      @Override
      public void run() {
        long durationMs = -1;
        Exception error = null;
        try {
          durationMs = open(url, true);
        } catch (HttpDataSource.HttpDataSourceException x) {
          error = x;
        } catch (IOException x) {
          error = new HttpDataSource.HttpDataSourceException(x);
        } catch (NumberFormatException x) {
          error = new ParserException();
        }
        final long duration = durationMs;
        final Exception failure = error;
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (build != thisBuild) {
              return;
            }
            if (failure != null) {
              player.onBuildError(failure);
            } else {
              chunkSource = new l(duration < 0);
              player.onBuilt(duration);
            }
          }
        });
      }
    }, "HlsRendererBuilder").start();
  }

  @Override
  public void cancel() {
    build = null;
  }

  /** Opens the URL; returns the playlist's duration in ms, or -1 when unknown or live. */
  private long open(String location, boolean followVariant) throws IOException {
    URLConnection connection = new URL(location).openConnection();
    if (!(connection instanceof HttpURLConnection)) {
      throw new HttpDataSource.HttpDataSourceException("Unsupported URL: " + location);
    }
    HttpURLConnection http = (HttpURLConnection) connection;
    http.setRequestProperty("User-Agent", userAgent);
    http.setConnectTimeout(8000);
    http.setReadTimeout(8000);
    try {
      int code = http.getResponseCode();
      if (code / 100 != 2) {
        throw new HttpDataSource.InvalidResponseCodeException(code);
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
      String line = reader.readLine();
      if (line == null || !line.startsWith("#EXTM3U")) {
        return -1;
      }
      double seconds = 0;
      boolean variant = false;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.startsWith("#EXTINF:")) {
          seconds += Double.parseDouble(line.substring(8).split(",")[0]);
        } else if (line.startsWith("#EXT-X-ENDLIST")) {
          return Math.round(seconds * 1000);
        } else if (line.startsWith("#EXT-X-STREAM-INF")) {
          variant = true;
        } else if (variant && followVariant && !line.isEmpty() && !line.startsWith("#")) {
          return open(new URL(new URL(location), line).toString(), false);
        }
      }
      return -1;
    } finally {
      http.disconnect();
    }
  }

  /** The chunk source once built. */
  public l s() {
    return chunkSource;
  }

  /** The master playlist; not kept. */
  public e r() {
    return null;
  }
}
