// Stands in for the forked ExoPlayer v1 demo's HlsRendererBuilder (obfuscated v.a.b_2). Building
// opens the stream URL on a background thread: an http(s) URL whose server answers 2xx is playable,
// anything else is an error. An HLS playlist gives the duration (the sum of its segments when it
// has an end tag; otherwise it is live); a master playlist gives the variants (#EXT-X-STREAM-INF)
// with their audio and subtitle renditions (#EXT-X-MEDIA), and is followed to its first variant.
package com.google.android.exoplayer.v.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.y.e;
import com.google.android.exoplayer.y.f;
import com.google.android.exoplayer.y.l;
import com.google.android.exoplayer.y.n;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b_2 implements a_2.i {
  private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
  private final String userAgent;
  private final String url;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private volatile Object build;
  private l chunkSource;
  private volatile e master;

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
        master = null;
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
              n[] variants = master != null ? master.c.toArray(new n[0]) : new n[0];
              chunkSource = new l(variants, duration < 0);
              // one video track; the first variant's audio renditions (one muxed audio track when it names
              // none) and subtitle renditions; the default audio rendition is selected
              int[] tracks = {1, 1, 0};
              int audio = 0;
              if (variants.length > 0) {
                tracks[1] = Math.max(variants[0].g.size(), 1);
                tracks[2] = variants[0].i.size();
                for (f media : variants[0].g) {
                  if (media.g) {
                    audio = media.a;
                  }
                }
              }
              player.onBuilt(duration, tracks, audio);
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
      List<String> lines = new ArrayList<>();
      while ((line = reader.readLine()) != null) {
        lines.add(line.trim());
      }
      double seconds = 0;
      for (String entry : lines) {
        if (entry.startsWith("#EXTINF:")) {
          seconds += Double.parseDouble(entry.substring(8).split(",")[0]);
        } else if (entry.startsWith("#EXT-X-ENDLIST")) {
          return Math.round(seconds * 1000);
        } else if (entry.startsWith("#EXT-X-STREAM-INF") && followVariant) {
          master = master(lines, new URL(location));
          return open(master.c.get(0).a, false);
        }
      }
      return -1;
    } finally {
      http.disconnect();
    }
  }

  /** The variants of a master playlist, each with the renditions of the groups it names. */
  private static e master(List<String> lines, URL base) throws IOException {
    List<f> renditions = new ArrayList<>();
    List<String> types = new ArrayList<>();
    int[] count = new int[3];
    e master = new e();
    master.c = new ArrayList<>();
    for (int k = 0; k < lines.size(); k++) {
      Map<String, String> at = attributes(lines.get(k));
      if (lines.get(k).startsWith("#EXT-X-MEDIA:")) {
        f media = new f();
        int type = "AUDIO".equals(at.get("TYPE")) ? 1 : "SUBTITLES".equals(at.get("TYPE")) ? 2 : 0;
        media.a = count[type]++;
        media.c = at.get("NAME");
        media.d = at.containsKey("URI") ? new URL(base, at.get("URI")).toString() : null;
        media.e = at.get("GROUP-ID");
        media.f = at.get("LANGUAGE");
        media.g = "YES".equals(at.get("DEFAULT"));
        media.h = "YES".equals(at.get("AUTOSELECT"));
        renditions.add(media);
        types.add(at.get("TYPE"));
      } else if (lines.get(k).startsWith("#EXT-X-STREAM-INF:")) {
        n variant = new n();
        variant.c = at.get("AUDIO");
        variant.d = at.get("VIDEO");
        variant.f = variant.j = at.get("CLOSED-CAPTIONS");
        variant.getFormat().c = Integer.parseInt(at.getOrDefault("BANDWIDTH", "-1"));
        variant.getFormat().i = at.get("CODECS");
        if (at.containsKey("RESOLUTION")) {
          variant.getFormat().d = Integer.parseInt(at.get("RESOLUTION").split("x")[0]);
          variant.getFormat().e = Integer.parseInt(at.get("RESOLUTION").split("x")[1]);
        }
        variant.g = new ArrayList<>();
        variant.h = new ArrayList<>();
        variant.i = new ArrayList<>();
        while (++k < lines.size() && (lines.get(k).isEmpty() || lines.get(k).startsWith("#"))) {
        }
        variant.a = new URL(base, lines.get(k)).toString();
        master.c.add(variant);
        for (int r = 0; r < renditions.size(); r++) {
          String group = renditions.get(r).e;
          if ("AUDIO".equals(types.get(r)) && group != null && group.equals(variant.c)) {
            variant.g.add(renditions.get(r));
          } else if ("VIDEO".equals(types.get(r)) && group != null && group.equals(variant.d)) {
            variant.h.add(renditions.get(r));
          } else if ("SUBTITLES".equals(types.get(r)) && group != null && group.equals(at.get("SUBTITLES"))) {
            variant.i.add(renditions.get(r));
          }
        }
      }
    }
    return master;
  }

  private static Map<String, String> attributes(String line) {
    Map<String, String> attributes = new HashMap<>();
    Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
    while (m.find()) {
      attributes.put(m.group(1), m.group(2).replace("\"", ""));
    }
    return attributes;
  }

  /** The chunk source once built. */
  public l s() {
    return chunkSource;
  }

  /** The master playlist, null when the stream is a media playlist. */
  public e r() {
    return master;
  }
}
