/*
 * Static helpers that connect the SDK's player code to the a_2 player. They normalize position,
 * duration and bitrate values, and map playback exceptions to SDK error codes with looked-up text.
 * They also find media lists on the variant whose index w() reports. Every lookup walks player →
 * o() → b_2 → s() to reach the l source; if any step is null or of another type, the method
 * returns -1, null or an empty list instead of throwing. MediaType picks which list of an n
 * variant to read, and MediaId picks which string field of an f to compare. No state is kept.
 */
package tv.privara.frontstagesdk.player;

import android.content.Context;
import android.media.MediaCodec;
import android.text.TextUtils;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.ScalableVideoFrameLayout;
import com.google.android.exoplayer.u.d;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.v.a.a_2;
import com.google.android.exoplayer.v.a.b_2;
import com.google.android.exoplayer.y.e;
import com.google.android.exoplayer.y.f;
import com.google.android.exoplayer.y.l;
import com.google.android.exoplayer.y.n;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class ExoHelper {

  /**
   * Share of a bitrate treated as usable; for example 5,000,000 becomes 4,000,000 in
   * toEffectiveBitrate.
   */
  public static final float EFFECTIVE_BANDWIDTH_FRACTION = .8f;

  /**
   * createPlaybackException chooses one of these codes, and the same code is used to build the id
   * of the error text resource.
   */
  public static final int ERR_GENERIC_UNKNOWN = 0x81000000;
  public static final int ERR_GENERIC_CONNECT = 0x81000001;
  public static final int ERR_GENERIC_CONNECT_UNREACH = 0x81000002;
  public static final int ERR_DRM = 0x83000000;
  public static final int ERR_DECODER = 0x84000001;
  public static final int ERR_DECODER_INIT = 0x84000000;
  public static final int ERR_HLS_MANIFEST = 0x82000001;

  /**
   * A duration of -1 means unknown: the position is then reported as 0, otherwise it is passed
   * through unchanged.
   */
  public static long toPos(long pos, long dur) {
    return dur == -1 ? 0 : pos;
  }

  /**
   * Clamps a seek target into [0, dur]: with dur 60000, pos -500 gives 0 and pos 90000 gives
   * 60000; any pos gives 0 when dur is -1.
   */
  public static long toExoSeekPos(long pos, long dur) {
    return dur == -1 ? 0 : Math.min(Math.max(0, pos), dur);
  }

  public static long toDur(long dur) {
    return dur == -1 ? 0 : dur;
  }

  /**
   * Negative values, such as the -1 that getMaxVideoBitrate returns when nothing is known, map to
   * 0; zero and above are scaled by EFFECTIVE_BANDWIDTH_FRACTION.
   */
  public static float toEffectiveBitrate(long bitrate) {
    return 0 <= bitrate ? EFFECTIVE_BANDWIDTH_FRACTION * bitrate : 0;
  }

  public static com.google.android.exoplayer.ScalableVideoFrameLayout.Scaling
      toScalableVideoFrameLayoutScaling(VideoScalingMode scalingMode) {
    // Only ASPECT_FIT and ASPECT_FILL have a layout counterpart; any other mode is logged and
    // yields null, so callers must cope with a null scaling.
    switch (scalingMode) {
      case ASPECT_FIT: return ScalableVideoFrameLayout.Scaling.LETTERBOX;
      case ASPECT_FILL: return ScalableVideoFrameLayout.Scaling.PANSCAN;
      default: Log.e(Log.PLAYBACK, "Unsupported video scaling mode:", scalingMode); return null;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public static ExceptionWithErrorCode createPlaybackException(Exception cause) {
    // The more specific checks come before the general IOException branch, and a cause that
    // matches none of them ends up as ERR_GENERIC_UNKNOWN.
    int ercType;
    // Starts as the given exception and is replaced by its inner cause where a wrapper is
    // unwrapped, so the error object carries that inner exception.
    Throwable reportedCause = cause;
    if (cause instanceof ParserException) {
      ercType = ERR_HLS_MANIFEST;
    } else if (cause instanceof HttpDataSource.HttpDataSourceException) {
      // An unresolvable host is reported as unreachable, with the UnknownHostException itself as
      // the cause; other HTTP data source failures are plain connect errors.
      if (cause.getCause() instanceof UnknownHostException) {
        reportedCause = cause.getCause();
        ercType = ERR_GENERIC_CONNECT_UNREACH;
      } else {
        ercType = ERR_GENERIC_CONNECT;
      }
    } else if (cause instanceof IOException) {
      ercType = ERR_GENERIC_CONNECT;
    } else if (cause instanceof ExoPlaybackException) {
      // ExoPlaybackException is unwrapped: an inner IOException becomes a connect error, an inner
      // decoder initialization failure becomes ERR_DECODER_INIT, and anything else stays unknown
      // with the wrapper as the cause.
      if (cause.getCause() instanceof IOException) {
        reportedCause = cause.getCause();
        ercType = ERR_GENERIC_CONNECT;
      } else if (cause.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
        reportedCause = cause.getCause();
        ercType = ERR_DECODER_INIT;
      } else {
        ercType = ERR_GENERIC_UNKNOWN;
      }
    } else if (cause instanceof MediaCodec.CodecException) {
      ercType = ERR_DECODER;
    } else if (cause instanceof MediaCodec.CryptoException) {
      ercType = ERR_DRM;
    } else {
      ercType = ERR_GENERIC_UNKNOWN;
    }
    return createPlaybackException(reportedCause, ercType);
  }

  /**
   * The message starts from the text resource whose id is built from the code and the exo_ prefix;
   * that text may be empty, which the branch below allows for.
   */
  private static ExceptionWithErrorCode createPlaybackException(Throwable cause, int ercType) {
    ExceptionWithErrorCode playbackError = ExceptionWithErrorCode.createPlaybackError(ercType, cause);
    StringBuilder errText = new StringBuilder().append(TextHelper.getString(
        ExceptionWithErrorCode.makeId(ercType, Integer.MIN_VALUE, ERR_PREFIX, null, true)));

    // An HTTP status failure also stores the status code; for 404 the text gains ", 404" after a
    // looked-up message, or reads "http code: 404" when the lookup gave nothing.
    if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
      playbackError.setHttpStatusCode(((HttpDataSource.InvalidResponseCodeException)cause).a);
      if (0 < errText.length()) {
        errText.append(',').append(' ');
      } else {
        errText.append("http code: ");
      }
      errText.append(playbackError.getHttpStatusCode());
    }

    return playbackError.setErrorText(errText.toString());
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public enum MediaId {
    /**
     * Chooses which string field of an f serves as its identifier: NAME reads c and LANG reads f.
     */
    NAME, LANG;

    public static String val(f media, ExoHelper.MediaId mediaId) {
      // A null media or mediaId gives null, so equalsIgnoreCase comparisons made by callers simply
      // find no match.
      return media != null && mediaId != null ? (mediaId == NAME ? media.c : media.f) : null;
    }
  };

  /**
   * Each constant keeps the track number that is passed to p and that selectMedias uses to pick a
   * variant list: g for 1 and i for 2.
   */
  public enum MediaType {
    // track types: 1 = audio, 2 = text
    SUBTITLES(2),
    AUDIO(1);

    /**
     * Reverse of the constructor mapping; any track type other than 1 or 2 gives null.
     */
    public static MediaType fromTrack(int trackType) {
      switch (trackType) {
        case 1: return AUDIO;
        case 2: return SUBTITLES;
        default: return null;
      }
    }

    final int mTrack;

    MediaType(int track) {
      mTrack = track;
    }

    int track() {
      return mTrack;
    }

    /**
     * Returns the variant's own list field as it is; a null variant gets the shared empty
     * NO_MEDIAS list, which cannot be modified.
     */
    public List<f> selectMedias(n variant) {
      if (variant != null) {
        if (mTrack == 1) {
          return variant.g;
        } else if (mTrack == 2) {
          return variant.i;
        }
      }
      return NO_MEDIAS;
    }
  };

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private static b_2 getRendererBuilder(a_2 player) {
    a_2.i sourceBuilder;
    // Yields null for a null player or when o() is not a b_2, and each lookup below treats that as
    // having no data.
    return player != null && (sourceBuilder=player.o()) instanceof b_2 ? (b_2)sourceBuilder : null;
  }

  private static l getVideoSource(a_2 player) {
    b_2 rendererBuilder = getRendererBuilder(player);
    return rendererBuilder != null ? rendererBuilder.s() : null;
  }

  public static long getMaxVideoBitrate(a_2 player) {
    // Starts at -1, so a missing source or an empty variant array returns -1; otherwise the
    // largest c wins, e.g. variants at 800000 and 2500000 give 2500000.
    long maxVideoBitrate = -1;
    l videoSource = getVideoSource(player);
    n[] variants;
    if (videoSource != null && null != (variants=videoSource.x())) {
      for (int i=0; i < variants.length; i++) {
        maxVideoBitrate = Math.max(maxVideoBitrate, variants[i].getFormat().c);
      }
    }
    return maxVideoBitrate;
  }

  public static long getPlayingVideoBitrate(a_2 player) {
    l videoSource = getVideoSource(player);
    n[] variants;
    if (videoSource != null && null != (variants=videoSource.x())) {
      // w() is used as an index into x(); any index outside the array, such as -1, gives -1
      // instead of an exception.
      int playingVideoVariantIndex = videoSource.w();
      if (0 <= playingVideoVariantIndex && playingVideoVariantIndex < variants.length) {
        return variants[playingVideoVariantIndex].getFormat().c;
      }
    }
    return -1;
  }

  /**
   * Uses the same index check as getPlayingVideoBitrate and returns the medias of that one
   * variant; every failure path returns NO_MEDIAS, never null.
   */
  public static List<f> getEnabledMedias(a_2 player, MediaType mediaType) {
    l videoSource = getVideoSource(player);
    n[] variants;
    if (videoSource != null && null != (variants=videoSource.x())) {
      int playingVideoVariantIndex = videoSource.w();
      if (0 <= playingVideoVariantIndex && playingVideoVariantIndex < variants.length) {
        return mediaType.selectMedias(variants[playingVideoVariantIndex]);
      }
    }
    return NO_MEDIAS;
  }

  public static List<String> getEnabledMediaIds(a_2 player, MediaType mediaType, MediaId mediaId) {
    List<f> medias = getEnabledMedias(player, mediaType);
    // Unlike getEnabledMedias this returns null, not an empty list, when nothing is found; entries
    // can be null where the chosen field is null.
    if (!medias.isEmpty()) {
      List<String> ids = new ArrayList<>(medias.size());
      for (f media : medias) {
        ids.add(MediaId.val(media, mediaId));
      }
      return ids;
    }
    return null;
  }


  public static f getSelectedMedia(a_2 player, MediaType mediaType) {
    // A null player or type, or -1 from p, means nothing is selected. Otherwise every variant is
    // searched, not only the playing one, for the first media whose a equals p's value.
    int selectedMediaIndex = player != null && null != mediaType ? player.p(mediaType.track()) : -1;
    if (selectedMediaIndex != -1) {
      l videoSource = getVideoSource(player);
      n[] variants;
      if (videoSource != null && null != (variants=videoSource.x())) {
        for (n variant : variants) {
          List<f> medias = mediaType.selectMedias(variant);
          for (f media : medias) {
            if (media.a == selectedMediaIndex) {
              return media;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Turns the selection into a position in the playing variant's list: if the selected media has a
   * = 7 and the list holds a values 5 and 7, the result is 1. A selection missing from that list
   * is logged and gives -1.
   */
  public static int getEnabledSelectedMediaIndex(a_2 player, MediaType mediaType) {
    f selectedMedia = getSelectedMedia(player, mediaType);
    if (selectedMedia != null) {
      List<f> enabledMedias = getEnabledMedias(player, mediaType);
      for (int i=0; i < enabledMedias.size(); i++) {
        if (enabledMedias.get(i).a == selectedMedia.a) {
          return i;
        }
      }
      Log.e(Log.PLAYBACK, "Bad media selected:", selectedMedia);
    }
    return -1;
  }

  /**
   * Case-insensitive match on the field chosen by mediaId, and the first hit wins; a null medId or
   * no match gives null.
   */
  public static f findEnabledMedia(a_2 player, MediaType mediaType, ExoHelper.MediaId mediaId, String medId) {
    List<f> medias = getEnabledMedias(player, mediaType);
    if (medId != null) {
      String id;
      for (f media : medias) {
        id = MediaId.val(media, mediaId);
        if (medId.equalsIgnoreCase(id)) {
          return media;
        }
      }
    }
    return null;
  }

  public static f getEnabledMedia(a_2 player, MediaType mediaType, MediaId mediaId, String medId) {
    f media = findEnabledMedia(player, mediaType, mediaId, medId);
    // When the requested id is not found, falls back to the media matching the device locale, so
    // the result can differ from the request and can still be null.
    return media == null ? getLocalizedMedia(player, mediaType) : media;
  }

  /**
   * Compares the LANG field with either language form; the media are checked in list order and the
   * first one matching either form is returned.
   */
  private static f getEnabledMedia(a_2 player, MediaType mediaType, String medIdAlt, String medIdAltIso) {
    String id;
    for (f media : getEnabledMedias(player, mediaType)) {
      id = MediaId.val(media, MediaId.LANG);
      if (medIdAlt != null && medIdAlt.equalsIgnoreCase(id)) {
        return media;
      } else if (medIdAltIso != null && medIdAltIso.equalsIgnoreCase(id)) {
        return media;
      }
    }
    return null;
  }

  /**
   * Tries both the locale's language code and its ISO 3 form, since a media may carry either.
   * getISO3Language can throw MissingResourceException, and then only the short code is used.
   */
  public static f getLocalizedMedia(a_2 player, MediaType mediaType) {
    if (player != null) {
      Locale locale = Locale.getDefault();
      String isoLang = null;
      try {
        isoLang = locale.getISO3Language();
      } catch (MissingResourceException mre) {
        Log.e(Log.PLAYBACK, mre);
      }
      return getEnabledMedia(player, mediaType, locale.getLanguage(), isoLang);
    }
    return null;
  }

  public static boolean isLivePlayback(a_2 player) {
    l videoSource = getVideoSource(player);
    // Reports false when no source can be reached.
    return videoSource != null ? videoSource.B() : false;
  }

  public static a_2 createPlayer(Context context, String url, String userAgent,
      boolean hlsSingleVideoPeriod, boolean hlsTracking, boolean hlsTrackingAuto) {

    // The fourth and fifth b_2 arguments are fixed to null and false; the remaining ones come from
    // the caller.
    a_2 p = new a_2(new b_2(context, userAgent, url,
        null, false, hlsSingleVideoPeriod, hlsTracking, hlsTrackingAuto));

    return p;
  }

  /**
   * Logs each variant of the r() manifest with its format fields and its video, audio and subtitle
   * medias, leaving out fields that are empty or -1. Nothing is logged without a manifest, and an
   * exception while formatting drops the dump without being propagated.
   */
  public static void dumpHlsMasterPlaylist(a_2 player) {
    a_2.i sourceBuilder = (null != player) ? player.o() : null;
    b_2 rendererBuilder = sourceBuilder instanceof b_2 ? (b_2)sourceBuilder : null;
    e manifest = (rendererBuilder != null) ? rendererBuilder.r() : null;
    if (manifest != null) {
      try {
        StringBuilder info = new StringBuilder(256);
        info.append("\n*** Variants: ***");
        for (n variant : manifest.c) {
          d variantFmt = variant.getFormat();

          info.append("\nres=").append(variantFmt.d).append('x').append(variantFmt.e)
              .append("|bandwidth=");
          MiscHelper.addFormattedBitrate(info, variantFmt.c);

          if (!TextUtils.isEmpty(variantFmt.i)) {
            info.append("|codecs=").append(variantFmt.i);
          }

          if (variantFmt.g != -1) {
            info.append("|numChannels=").append(variantFmt.g);
          }

          if (variantFmt.h != -1) {
            info.append("|audioSamplingRate=").append(variantFmt.h);
          }

          if (!TextUtils.isEmpty(variantFmt.a)) {
            info.append("|id=").append(variantFmt.a);
          }

          if (!TextUtils.isEmpty(variantFmt.j)) {
            info.append("|lang=").append(variantFmt.j);
          }

          if (!TextUtils.isEmpty(variantFmt.b)) {
            info.append("|mime=").append(variantFmt.b);
          }

          if (variantFmt.f != -1) {
            info.append("|frameRate=").append(variantFmt.f);
          }

          if (!TextUtils.isEmpty(variant.c)) {
            info.append("|aGroup=").append(variant.c);
          }

          if (!TextUtils.isEmpty(variant.d)) {
            info.append("|vGroup=").append(variant.d);
          }

          if (!TextUtils.isEmpty(variant.f)) {
            info.append("|ccGroup=").append(variant.j);
          }

          info.append("\n  ").append(variant.a);

          if (!variant.h.isEmpty()) {
            info.append("\n  videos:");
            dumpHlsMedias(info, variant.h);
          }

          if (!variant.g.isEmpty()) {
            info.append("\n  audios:");
            dumpHlsMedias(info, variant.g);
          }

          if (!variant.i.isEmpty()) {
            info.append("\n  subs:");
            dumpHlsMedias(info, variant.i);
          }
        }

        info.append("\n ");
        Log.trace2(Log.PLAYBACK, info);

      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Appends one block per media to the caller's builder; a null name is printed as a placeholder
   * symbol.
   */
  public static void dumpHlsMedias(StringBuilder info, List<f> medias) {
    for (f media : medias) {
      info.append("\n  index=").append(media.a);
      info.append("|name=").append(media.c == null ? "\u00f8" : media.c);
      if (!TextUtils.isEmpty(media.f)) {
        info.append("|lang=").append(media.f);
      }
      if (!TextUtils.isEmpty(media.e)) {
        info.append("|group=").append(media.e);
      }
      info.append("|isDef=").append(media.g ? "yes" : "no");
      info.append("|isAutoSel=").append(media.h ? "yes" : "no");
      info.append("\n    ").append(media.d);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private static final List<f> NO_MEDIAS = Collections.emptyList();
  /**
   * Prefix used when building the error text resource id in createPlaybackException.
   */
  private static final String ERR_PREFIX = "exo_";


}
