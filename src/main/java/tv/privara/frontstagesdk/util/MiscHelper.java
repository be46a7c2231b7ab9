/*
 * Static helpers for an app built on the Android platform. They cover resource lookups through the
 * application context, color conversion into b_2 values, bitrate and currency formatting, index
 * wrapping, file, asset and stream I/O, diagnostic dumps to Log, hashing, URL checks and assembly,
 * dispatch to the UI thread, capture of logcat and system properties, and reflective member
 * lookup. The class holds shared state in a few static fields that it reads from resources when it
 * first loads. It also keeps one shared currency formatter. Many methods catch their own
 * exceptions, log them through Log and return null, false, an empty string or a caller-supplied
 * default instead of throwing.
 */
package tv.privara.frontstagesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.badlogic.gdx.c;
import com.badlogic.gdx.graphics.b_2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.pool.ByteArrayPool;
import tv.privara.frontstagesdk.util.pool.PoolingByteArrayOutputStream;
import tv.privara.frontstagesdk.widget.ImageActor;

public class MiscHelper {
    /**
     * Default cap, in kilobytes, for writeLogToString; it also replaces any zero or negative
     * maxLen a caller passes.
     */
    private static final int MAX_LOG_SIZE_KB = 512;
    /**
     * The -d flag makes logcat dump the current buffer and exit, so reading its output reaches end
     * of stream; threadtime adds time, pid and tid to each line.
     */
    private static final String LOGCAT_CMD = "logcat -d -v threadtime";
    private static final String SYS_GETPROP_CMD = "/system/bin/getprop";
    private static final String PLATFORM_PROP = "ro.board.platform";
    private static final String EMPTY_LOG = "No log in file";
    private static final String DIGEST_ALGORITHM_MD5_NAME = "MD5";
    private static final String DIGEST_ALGORITHM_SHA1_NAME = "SHA-1";
    /**
     * Multiplying a remainder of 0..1023 by 10/1024 expresses it in tenths of a unit; a remainder
     * of 512 gives 5.0. The second constant does the same for remainders below 1 << 20.
     */
    private static final float TEN_PERCENTS_OF_BITRATE_KIBITPS = 10.0f / (1 << 10);
    private static final float TEN_PERCENTS_OF_BITRATE_MIBITPS = 10.0f / (1 << 20);
    /**
     * These initializers call getResources during class initialization, so
     * TheApplication.getAppContext() must already return a context the first time any member of
     * this class is used; otherwise class initialization fails.
     */
    private static int sMinTouchSize = getIntPixelDimen(R.dimen.default_min_size);
    private static int sDefaultMargin = getPixelDimen(R.dimen.default_components_margin);
    private static SoftReference<int[]> sPixelsRef;
    private static int sSpinnerShowDelay = getInt(R.integer.spinner_show_delay);
    /**
     * One instance serves every caller; getCurrencyFormatter changes its fraction digits in place
     * and hands back this same object.
     */
    private static final DecimalFormat sCurrencyFormatter;

    static {
        // COMMA IS'T OK
        final DecimalFormatSymbols sSymbols = new DecimalFormatSymbols();
        // The separator is forced to '.' whatever the default locale is, and the "#.##" pattern
        // allows at most two fraction digits.
        sSymbols.setDecimalSeparator('.');
        sCurrencyFormatter = new DecimalFormat("#.##", sSymbols);
    }

    //region *** Colors ***
    public static b_2 colorFrom(int colorResourceId) {
        // getColor returns a packed ARGB int. Each channel from 0..255 is divided by 255 into the
        // 0..1 range, so a channel of 128 becomes about 0.502.
        int intColor = getResources().getColor(colorResourceId);
        float red = Color.red(intColor) / 255f;
        float green = Color.green(intColor) / 255f;
        float blue = Color.blue(intColor) / 255f;
        float alpha = Color.alpha(intColor) / 255f;

        return new b_2(red, green, blue, alpha);
    }

    /**
     * Uses the same division by 255 on raw channel values; values outside 0..255 are not clamped
     * here.
     */
    public static b_2 colorFrom(int red, int green, int blue, int alpha) {
        return new b_2(red / 255f, green / 255f, blue / 255f, alpha / 255f);
    }

    /**
     * Writes the scaled channels into an existing b_2 through its e method instead of allocating a
     * new one.
     */
    public static void setColorFrom(b_2 color, int colorResourceId) {
        int intColor = getResources().getColor(colorResourceId);
        float red = Color.red(intColor) / 255f;
        float green = Color.green(intColor) / 255f;
        float blue = Color.blue(intColor) / 255f;
        float alpha = Color.alpha(intColor) / 255f;

        color.e(red, green, blue, alpha);
    }

    /**
     * Sets the drawable that BitmapCache picks for item.prLevel and tints it with
     * pr_icon_tint_color. It returns the level so the caller can remember which icon is shown.
     */
    public static int setPrIcon(ImageActor actor, VODShortItemModel item) {
        actor.setImageResource(BitmapCache.getPrLevelDrawable(item.prLevel));
        setColorFrom(actor.color, R.color.pr_icon_tint_color);
        return item.prLevel;
    }
    //endregion *** Colors ***

    public static StringBuilder addFormattedBitrate(StringBuilder toAppendTo, long bitrateBps) {
        // Values up to and including 1024 print as raw bits with 'b', so 1024 gives "1024b", not
        // "1K".
        if (bitrateBps <= (1 << 10)) {
            toAppendTo.append(bitrateBps);
            toAppendTo.append('b');
            return toAppendTo;
        }

        long major;
        float minor;
        Character suffix;
        // Units are powers of 1024. major is the whole count and the remainder is scaled to
        // tenths; 1536 gives major 1, remainder 512, minor 5.0, and the output is "1.5K".
        if (bitrateBps <= (1 << 20)) {
            major = bitrateBps >> 10;
            long suffRegion = bitrateBps - (major << 10);
            minor = suffRegion * TEN_PERCENTS_OF_BITRATE_KIBITPS;
            suffix = 'K';
        } else {
            // Values above 1 << 20 use a shift of 20; 3670016 gives major 3, remainder 524288,
            // minor 5.0, and the output is "3.5M".
            major = bitrateBps >> 20;
            long suffRegion = (bitrateBps - (major << 20));
            minor = suffRegion * TEN_PERCENTS_OF_BITRATE_MIBITPS;
            suffix = 'M';
        }

        // Rounds the tenths half up. For 2047, major is 1, the remainder is 1023, minor is about
        // 9.99, and p becomes 10.
        int p = (int)minor;
        if (0.5f <= minor - p) {
            ++p;
        }
        // A rounded tenth of 10 carries into major, so 2047 prints "2K" instead of a two-digit
        // fraction.
        if (10 <= p) {
            p = 0;
            ++major;
        }

        toAppendTo.append(major);
        // A zero tenth is omitted, so 2048 prints "2K" and not "2.0K".
        if (0 < p) {
            toAppendTo.append('.');
            toAppendTo.append(p);
        }
        toAppendTo.append(suffix);

        return toAppendTo;
    }

    /**
     * Finds nearest index in the list
     * @param list The list
     * @param index client requested index
     * @return -1 if list is empty or aligned by list size index
     */
    public static int alignIndex(List<?> list, int index) {
        // A null list counts as empty and yields -1.
        int listSize = list != null ? list.size() : 0;
        if (listSize <= 0)
            return -1;

        // Wraps index modulo the size in both directions: with size 5, -1 becomes 4, and 7 and 12
        // both become 2. Each loop pass moves by one size, so very distant indexes take
        // proportionally many passes.
        while (index < 0)
            index += listSize;
        while (listSize <= index)
            index -= listSize;

        return index;
    }

    /**
     * Same wrapping with an explicit size; a size of zero or less returns -1.
     */
    public static int alignIndex(int size, int index) {
        if (size <= 0)
            return -1;

        while (index < 0)
            index += size;
        while (size <= index)
            index -= size;

        return index;
    }

    /**
     * Deletes everything inside folder recursively but leaves folder itself in place.
     */
    public static void clearFolder(File folder) {
        if (folder == null) {
            return;
        }
        try {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Recursing first empties a subdirectory so that its delete can succeed,
                    // because File.delete does not remove a non-empty directory. Delete results
                    // are ignored.
                    if (file.isDirectory()) {
                        clearFolder(file);
                    }
                    file.delete();
                }
            }
        } catch (Exception exc) {
            // Any exception ends the walk, and entries not yet visited stay on disk.
            Log.e(Log.UTIL, exc);
        }
    }

    /**
     * Accepts null. An IOException from close is swallowed; other exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {  }
        }
    }

    public static void closeQuietly(Scanner scanner) {
        if (scanner != null) {
            scanner.close();
        }
    }

    /**
     * Null or empty input returns null instead of an empty gzip stream.
     */
    public static byte[] compress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        GZIPOutputStream gzipOut = null;
        ByteArrayOutputStream baOut = null;
        try {
            baOut = new ByteArrayOutputStream(data.length);
            gzipOut = new GZIPOutputStream(baOut);
            gzipOut.write(data);
        } catch (Exception exc) {
            Log.e(Log.REQUEST, exc);
            return null;
        } finally {
            // Closing the gzip stream in finally writes the final deflate block and the gzip
            // trailer into baOut. toByteArray runs only after that, so the returned bytes form a
            // complete gzip member.
            closeQuietly(gzipOut);
            closeQuietly(baOut);
        }

        return baOut.toByteArray();
    }

    public static boolean copyAssetToFile(Context context, String srcAssetPath, String dstFilePath, boolean overwrite) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File file = new File(dstFilePath);
            // An existing path that is not a regular file returns false. An existing file with
            // overwrite false returns true without copying, so true alone does not tell a copy
            // from a kept file.
            if (file.exists()) {
                if (!file.isFile()) {
                  Log.e(Log.UTIL, "not a file:", dstFilePath);
                  return false;
                }
                if (!overwrite)
                    return true;
                file.delete();
            }
            file.createNewFile();

            in = context.getResources().getAssets().open(srcAssetPath);
            out = new FileOutputStream(file);

            // Copies in 1 KB chunks until read returns -1.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            // Each stream is closed and its variable set to null, so the finally block does not
            // close it a second time.
            closeQuietly(out);
            out = null;

            closeQuietly(in);
            in = null;

            // Success means the target exists with non-zero length, so copying an empty asset
            // reports false.
            return (file.exists() && 0 < file.length());
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }

        return false;
    }

    /**
     * subfolderName is joined with '/' and may hold nested segments, which mkdirs creates
     * together. An existing directory is returned as is; a path taken by a plain file fails mkdirs
     * and yields null.
     */
    public static File createSubfolder(File root, String subfolderName) {
        if (root == null || TextUtils.isEmpty(subfolderName))
          return null;

        StringBuilder path = new StringBuilder();

        path.append(root.getAbsolutePath());
        path.append('/');
        path.append(subfolderName);

        File folder = new File(path.toString());
        if (!folder.isDirectory()) {
            if (!folder.mkdirs()) {
                Log.e(Log.UTIL, "Can't create folder", path);
                return null;
            }
        }

        return folder;
    }

    /**
     * Logs the trees of the data directory, the internal cache and the external cache.
     * getExternalCacheDir can return null when that storage is unavailable, and dumpFolder returns
     * at once on null.
     */
    public static void dumpAppFolder(Context context) {
        if (context == null)
            return;

        try {
            {
                Log.trace(Log.UTIL, "App folder tree ...");
                File file = new File(context.getApplicationContext().getApplicationInfo().dataDir);
                dumpFolder(file, 0);
            }

            {
                Log.trace(Log.UTIL, "App cache folder tree ...");
                File file = context.getApplicationContext().getCacheDir();
                dumpFolder(file, 0);
            }

            {
                Log.trace(Log.UTIL, "App external cache folder tree ...");
                File file = context.getApplicationContext().getExternalCacheDir();
                dumpFolder(file, 0);
            }
        } catch (Throwable thr) {
            Log.e(Log.UTIL, thr);
        }
    }

    /**
     * With prefix "[" and postfix "]", a readable, writable 120-byte file gives "[F-rw|120]": a
     * type letter, "-h" if hidden, then one dash before whichever of r, w and e are granted, then
     * '|' and the length. A null or missing file returns "" with no prefix or postfix.
     */
    private static String dumpAttrs(File file, String prefix, String postfix) {
        try {
            StringBuilder sb = new StringBuilder();

            if (file != null && file.exists()) {
                if (prefix != null)
                    sb.append(prefix);

                sb.append(file.isDirectory() ? 'D' : 'F');

                if (file.isHidden())
                    sb.append("-h");

                // hasAny keeps to a single dash before the permission letters, so read-only gives
                // "-r", write-only "-w", and no permissions add nothing.
                boolean hasAny = false;
                if (file.canRead()) {
                    sb.append('-');
                    sb.append('r');
                    hasAny = true;
                }
                if (file.canWrite()) {
                    if (!hasAny)
                        sb.append('-');
                    sb.append("w");
                    hasAny = true;
                }
                if (file.canExecute()) {
                    if (!hasAny)
                        sb.append('-');
                    sb.append("e");
                    hasAny = true;
                }

                sb.append('|');
                sb.append(file.length());

                if (postfix != null)
                    sb.append(postfix);
            }

            return sb.toString();
        } catch (Throwable thr) {
            Log.e(Log.UTIL, thr);
        }

        return "";
    }

    /**
     * Appends manufacturer, device and model separated by '|' inside "Device[...]". A null builder
     * is replaced by a new one, so the caller can still chain on the result.
     */
    public static StringBuilder dumpDevice(StringBuilder sb) {
        if (null == sb) {
            sb = new StringBuilder();
        }
        sb.append("Device[");
        sb.append(Build.MANUFACTURER);
        sb.append('|');
        sb.append(Build.DEVICE);
        sb.append('|');
        sb.append(Build.MODEL);
        sb.append(']');
        return sb;
    }

    /**
     * offset is the nesting depth, written as one tab per level in front of each logged line.
     */
    private static void dumpFolder(File folder, int offset) {
        if (folder == null || !folder.exists())
            return;


        String leftOffset;
        if (offset <= 0) {
            leftOffset = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < offset; i++) {
                sb.append('\t');
            }

            leftOffset = sb.toString();
        }

        // A directory is logged by its absolute path and a plain file by its name, each followed
        // by its dumpAttrs text.
        Log.trace(Log.UTIL, leftOffset, folder.isDirectory() ? folder.getAbsolutePath() : folder.getName(), dumpAttrs(folder, "[", "]"));

        File[] files = folder.listFiles();

        if (files != null) {
            int i = 0;

            int len = files.length;
            for (; i < len; i++) {
                File file = files[i];
                // The first pass recurses only into subdirectories, so every nested tree is logged
                // before this folder's own files. The second pass logs those files one tab deeper
                // than the folder line.
                if (file.isDirectory()) {
                    dumpFolder(file, offset + 1);
                }
            }

            // XXX Display files after dirs!
            i = 0;
            for (; i < len; i++) {
                File file = files[i];
                if (file.isFile()) {
                    Log.trace(Log.UTIL, leftOffset, "\t", file.getName(), dumpAttrs(file, "[", "]"));
                }
            }
        }
    }

    /**
     * Logs each library path from getLoadedLibs. Nothing is logged when the set is empty, and
     * exceptions are dropped silently.
     */
    public static void dumpLoadedLibs() {
        try {
            Set<String> libSet = getLoadedLibs();
            if (!libSet.isEmpty()) {
                Log.trace(Log.UTIL, "Loaded libs:");
                for (String lib : libSet) {
                    Log.trace(Log.UTIL, "\t", lib);
                }
            }
        } catch (Exception exc) {  }
    }

    /**
     * Null-safe equality: two nulls are equal, and exactly one null gives false.
     */
    public static boolean equals(Object lhs, Object rhs) {
        if (lhs == rhs) {
            return true;
        } else if (lhs != null && rhs != null) {
            return lhs.equals(rhs);
        }

        return false;
    }

	/**
	 * Formats into a fresh builder, so it follows the rules of addFormattedBitrate.
	 */
	public static String formatBitrate(long bitrateBps) {
        return addFormattedBitrate(new StringBuilder(), bitrateBps).toString();
	}

    public static String getAppFolder(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /**
     * Builds dataDir + "/lib". The folder's existence is not checked.
     */
    public static String getAppLibFolder(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getAppFolder(context));
        sb.append('/');
        sb.append("lib");
        return sb.toString();
    }

    /*
     * Return this app version as string
     */
    public static StringBuilder getAppVer(StringBuilder sb) {
        // Appends fixed version parts: a dotted version, '.', a build number, then '_' and a
        // suffix. A null builder is replaced by a new one with capacity 32.
        if (null == sb) {
            sb = new StringBuilder(32);
        }

        sb.append("5.8.9");
        sb.append('.');
        sb.append(146);
        if (!TextUtils.isEmpty("31")) {
            sb.append('_');
            sb.append("31");
        }

        return sb;
    }

    /*
     * Return this app version into string
     */
    public static String getAppVerAndEpoch(StringBuilder sb) {
        // Builds on getAppVer, then parses a fixed millisecond constant and formats it with
        // TimeHelper's UTC formatter as ", <time> UTC". A parse or format failure is logged, and
        // the string is returned with the version only.
        if (null == sb) {
            sb = new StringBuilder(64);
        }

        getAppVer(sb);
        try {
            long epoch = Long.parseLong("1651781228232");
            // A non-positive epoch skips the timestamp part.
            if (0 < epoch) {
                sb.append(',');
                sb.append(' ');
                sb.append(TimeHelper.getUtcEpochFormatter().format(epoch));
                sb.append(" UTC");
            }
        } catch (Throwable thr) {
            Log.e(Log.UTIL, thr);
        }

        return sb.toString();
    }

    public static boolean getBoolean(int resourceId) {
        return getResources().getBoolean(resourceId);
    }

    public static DecimalFormat getCurrencyFormatter(boolean showCents) {
        DecimalFormat df = sCurrencyFormatter;
        // With showCents true the minimum fraction is two digits, so 3.5 formats as "3.50"; with
        // false, 3.5 gives "3.5" and 3 gives "3".
        df.setMinimumFractionDigits(showCents ? 2 : 0);
        return df;
    }

    public static int getDefaultMargin() {
        return sDefaultMargin;
    }

    /**
     * getDimension returns the unrounded float pixel value, unlike getIntPixelDimen and
     * getPixelDimen, which go through getDimensionPixelSize and round to whole pixels.
     */
    public static float getDimen(int resourceId) {
        return getResources().getDimension(resourceId);
    }

    public static int getInt(int resourceId) {
        return getResources().getInteger(resourceId);
    }

    /**
     * Appends the app's package name to the link prefix held in a string resource.
     */
    public static String getGooglePlayAppLink() {
        final String link = TextHelper.getString(R.string.google_play_app_link);
        return link + TheApplication.getAppContext().getPackageName();
    }

    public static int[] getIntArray(int resourceId) {
        return getResources().getIntArray(resourceId);
    }

    public static int getIntPixelDimen(int resourceId) {
        return getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Only a null bundle yields defValue. A missing or empty string, or text that JSONObject
     * cannot parse, yields null.
     */
    public static JSONObject getJsonFromBundle(Bundle bundle, String key, JSONObject defValue) {
        if (bundle == null) {
            return defValue;
        }
        try {
            String jsonStr = bundle.getString(key);
            if (!TextUtils.isEmpty(jsonStr)) {
                return new JSONObject(jsonStr);
            }
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
            return null;
        }
        return null;
    }

    /**
     * A null passwd passes a null password to load. A null stream initializes an empty keystore
     * under KeyStore.load. All exceptions reach the caller.
     */
    public static KeyStore getKeystore(InputStream stream, String keystoreType, String passwd)
                throws IOException, KeyStoreException, NoSuchAlgorithmException,
                    CertificateException {
        KeyStore keyStore = KeyStore.getInstance(keystoreType);
        keyStore.load(stream, passwd != null ? passwd.toCharArray() : null);
        return keyStore;
    }

    /**
     * Any failure, including an unknown type or a wrong password, is logged and yields null. The
     * finally block closes the resource stream once load has consumed it.
     */
    public static KeyStore getKeystoreFromRawResource(int resourceId, String keystoreType, String passwd) {
        Resources resources = TheApplication.getAppContext().getResources();
        InputStream in = null;
        try {
            in = resources.openRawResource(resourceId);
            return getKeystore(in, keystoreType, passwd);
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
        } finally {
            closeQuietly(in);
        }

        return null;
    }

    /**
     * Reads this process's /proc/<pid>/maps. Each line ending in ".so" contributes the text after
     * its last space, which is the mapped file path. The set collapses the several mappings of one
     * library into a single entry.
     */
    public static Set<String> getLoadedLibs() {
        Set<String> libSet = new HashSet<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so")) {
                    int n = line.lastIndexOf(" ");
                    libSet.add(line.substring(n + 1));
                }
            }
        } catch (Exception exc) {
            // On a read error the entries gathered so far are still returned.
            Log.e(Log.UTIL, exc);
        } finally {
            closeQuietly(reader);
        }

        return libSet;
    }

    public static long getLongFromJson(JSONObject json, String key, long defValue) {
        // optLong returns defValue when the key is missing or the value cannot be read as a
        // number; a null json also gives defValue.
        return json != null ? json.optLong(key, defValue) : defValue;
    }

    public static int getPixelDimen(int resourceId) {
        return getResources().getDimensionPixelSize(resourceId);
    }

    public static String getResourceName(int resourceId) {
        return getResources().getResourceName(resourceId);
    }

    public static Resources getResources() {
        // Every resource helper in this class resolves through the application context returned
        // here.
        return TheApplication.getAppContext().getResources();
    }

    //region *** Screen ***
    public static int getScreenOrientation(Context context) {
        // Maps the current rotation to an ActivityInfo orientation constant. The device's natural
        // orientation comes from the rotation combined with the current pixel dimensions.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenOrientation;

        int inValue = wm.getDefaultDisplay().getRotation();

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // if the device's natural orientation is portrait:
        boolean naturallyPortrait = ((inValue == Surface.ROTATION_0 || inValue == Surface.ROTATION_180) && width < height)
                || ((inValue == Surface.ROTATION_90 || inValue == Surface.ROTATION_270) && height < width);

        if (naturallyPortrait) {
            switch(inValue) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(Log.UTIL, "Unknown screen orientation. Defaulting to portrait");
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // For a naturally landscape device the mapping shifts by one step: ROTATION_0 is
            // LANDSCAPE and ROTATION_90 is PORTRAIT.
            switch(inValue) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(Log.UTIL, "Unknown screen orientation. Defaulting to landscape");
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return screenOrientation;
    }

    public static int getScreenWidth() {
        return c.b.getWidth();
    }

    /**
     * The delay comes from spinner_show_delay, read once during class initialization.
     */
    public static int getSpinnerShowDelay() {
        return sSpinnerShowDelay;
    }
    //endregion

    public static String getStringFromJson(JSONObject json, String key, String defValue) {
        // optString returns defValue when the key is missing; a null json also gives defValue.
        return json != null ? json.optString(key, defValue) : defValue;
    }

    public static float getTimeoutInMillis(int resourceId) {
        final Context context = TheApplication.getAppContext();
        final Resources resources = context.getResources();
        // Returns the integer resource widened to float; no unit conversion happens here.
        return resources.getInteger(resourceId);
    }

    public static float getTimeoutInSecs(int resourceId) {
        // Float division keeps the fraction, so a resource value of 2500 gives 2.5.
        return getTimeoutInMillis(resourceId) / 1000;
    }

    public static int getTouchMinSize() {
        // The pixel size comes from default_min_size, read once during class initialization.
        return sMinTouchSize;
    }

    /**
     * Each key name is optional, and an empty name skips that part. A key name that is given but
     * whose value is missing or empty makes the whole result defValue.
     */
    public static String getUrlFromJson(JSONObject json, String keyScheme, String keyHost, String keyPort, String keyPath, String defValue) {
        if (json == null) {
            return defValue;
        }

        String scheme = null;
        if (!TextUtils.isEmpty(keyScheme)) {
            scheme = json.optString(keyScheme, null);
            if (TextUtils.isEmpty(scheme))
                return defValue;
        }

        String host = null;
        if (!TextUtils.isEmpty(keyHost)) {
            host = json.optString(keyHost, null);
            if (TextUtils.isEmpty(host))
                return defValue;
        }

        int port = Integer.MIN_VALUE;
        // The port is read only when its key is present and must lie in 1..65535, or defValue is
        // returned. With no port, -1 is passed so the URI gets no port.
        if (!TextUtils.isEmpty(keyPort) && json.has(keyPort)) {
            port = json.optInt(keyPort, Integer.MIN_VALUE);
            if (port < 1 || 0xFFFF < port) {
                return defValue;
            }
        }

        URI uri = null;
        try {
            // The URI constructor checks and assembles the parts. A syntax error is swallowed and
            // leaves uri null, which leads to defValue.
            uri = new URI(scheme, null, host, port > 0 ? port : -1, null, null, null);
        } catch (Throwable thr) { }

        StringBuilder sb = null;
        if (uri != null) {
            sb = new StringBuilder(32);
            String val = uri.getScheme();
            if (!TextUtils.isEmpty(val)) {
                sb.append(val);
                sb.append("://");
            }

            val = uri.getAuthority();
            if (!TextUtils.isEmpty(val)) {
                sb.append(val);
            }
        }

        // The builder stays empty when neither scheme nor host produced text, for example when
        // both key names are empty, and defValue results. A non-empty path is appended after a
        // single '/' without escaping.
        if (null != sb && sb.length() != 0) {
            if (!TextUtils.isEmpty(keyPath)) {
                String path = json.optString(keyPath, null);
                if (!TextUtils.isEmpty(path)) {
                    sb.append('/');
                    sb.append(path);
                }
            }
        } else {
            return defValue;
        }

        return sb.toString();
    }

    /*
     * Returns "scheme://authority" of the url or defValue if it can't be parsed
     */
    public static String verifyUrl(String url, String defValue) {
        try {
            // A null url, a syntax error, or a missing scheme all end in the catch and return
            // defValue. A missing scheme makes getScheme return null, and the StringBuilder
            // constructor then throws. Path and query are dropped from the result.
            URI uri = URI.create(url);
            return new StringBuilder(uri.getScheme()).append("://").append(uri.getAuthority()).toString();
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
            return defValue;
        }
    }

    //region *** Array helpers ***

    public static int indexOf(int[] arr, int val) {
        // A null array gives -1; otherwise the result is the index of the first match.
        int len = arr != null ? arr.length : 0;
        for (int i = 0; i < len; i++) {
            if (arr[i] == val)
                return i;
        }
        return -1;
    }
    //endregion

    //region *** Threads ***

    public static boolean isCurrentThreadMain() {
        Looper mainLooper = Looper.getMainLooper();
        // The calling thread is on the main thread exactly when it is the main looper's thread.
        return mainLooper != null && mainLooper.getThread() == Thread.currentThread();
    }
    //endregion

    //region *** Misc ***

    public static boolean isMegogoProvider(VODShortItemModel p_item) {
        // True only for a non-empty contentProvider that matches the fixed provider constant
        // exactly, case included.
        return (!TextUtils.isEmpty(p_item.contentProvider) &&
                    p_item.contentProvider.equals("MEGOGO")
                ? true
                : false);
    }

    public static boolean isValidHlsUrl(String url) {
        // The URL must be http or https according to URLUtil and contain ".m3u8" anywhere,
        // ignoring case, so a match in the query string also counts.
        return isValidHttpUrl(url) && url.toLowerCase().contains(".m3u8");
    }

    public static boolean isValidHttpUrl(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    public static boolean isValidImageUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        url = url.toLowerCase();
        // Only the ending is checked, so "a.png?x=1" returns false and "a.PNG" returns true.
        return url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg");
    }

    public static void startBrowser(final Activity activity, String url) {
        if (activity == null)
            return;

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Urls without http(s) scheme get "http://" prepended
        intent.setData(Uri.parse(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) ? "http://" + url : url));
        // NEW_TASK lets the intent start even when the activity is finishing or is used like a
        // plain context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Off the main thread, the start is posted through runOnUiThread, and this method returns
        // before the browser starts.
        if (isCurrentThreadMain()) {
            activity.startActivity(intent);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
    }

    public static void startSettings(final Activity activity) {
        if (activity == null)
            return;

        // Opens the Wi-Fi settings screen by its action string, dispatched to the UI thread like
        // startBrowser.
        final Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isCurrentThreadMain()) {
            activity.startActivity(intent);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
    }
    //endregion

    //region *** Hash etc. ***

    public static byte[] makeHash(String text, String charsetName, String algorithmName) {
        // Null or empty text returns null. An unsupported charset name is logged and returns null.
        if (TextUtils.isEmpty(text))
            return null;

        try {
            byte[] textBuf = text.getBytes(charsetName);
            return makeHash(textBuf, algorithmName);
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
        }
        return null;
    }

    public static byte[] makeHash(byte[] bytes, String algorithmName) {
        // Null or empty input returns null instead of the digest of empty input. An unknown
        // algorithm name is logged and returns null.
        if (bytes == null || bytes.length == 0)
            return null;

        try {
            MessageDigest md = MessageDigest.getInstance(algorithmName);
            md.update(bytes);
            return md.digest();
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
        }

        return null;
    }

    public static byte[] makeMd5Hash(String text, String charsetName) {
        return makeHash(text, charsetName, DIGEST_ALGORITHM_MD5_NAME);
    }

    public static byte[] makeMd5Hash(byte[] bytes) {
        return makeHash(bytes, DIGEST_ALGORITHM_MD5_NAME);
    }

    public static byte[] makeSha1Hash(String text, String charsetName) {
        return makeHash(text, charsetName, DIGEST_ALGORITHM_SHA1_NAME);
    }

    public static byte[] makeSha1Hash(byte[] bytes) {
        return makeHash(bytes, DIGEST_ALGORITHM_SHA1_NAME);
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return null;

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking maps each signed byte to 0..255, and padding keeps two lowercase digits per
            // byte: -1 gives "ff" and 10 gives "0a". Null or empty input returns null.
            int val = b & 0xff;
            if (val < 16)
                sb.append('0');
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }
    //endregion

    //region *** I/O ***

    public static byte[] readAsset(Context context, String assetPath) throws IOException {
        // Loads the whole asset into memory. IOExceptions reach the caller, and the finally block
        // still closes both streams.
        InputStream in = null;

        ByteArrayOutputStream baOut = new ByteArrayOutputStream();

        try {
            in = context.getAssets().open(assetPath);
            // 2 << 10 is a 2048-byte copy buffer.
            byte[] buf = new byte[2 << 10];

            int len;
            while ((len = in.read(buf)) != -1) {
                baOut.write(buf, 0, len);
            }
        } finally {
            closeQuietly(in);
            // Closing a ByteArrayOutputStream keeps its contents, so toByteArray after the finally
            // block still returns the data.
            closeQuietly(baOut);
        }

        return baOut.toByteArray();
    }

    public static byte[] toBytes(InputStream in, long expectedSize, ByteArrayPool pool, int bufSize) throws IOException {
        // expectedSize is cast to int to size the output. The copy buffer is borrowed from pool
        // and returned in finally even when reading throws. The input stream is left open for the
        // caller.
        PoolingByteArrayOutputStream out = new PoolingByteArrayOutputStream(pool, (int) expectedSize);
        byte[] buf = null;
        try {
            buf = pool.getBuf(bufSize);
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            pool.returnBuf(buf);
            closeQuietly(out);
        }
    }

    /**
     * Creates a Handler on the main looper on each call. The runnable always runs later in the
     * main queue, never inline, even when the caller is already on the main thread. The result is
     * post's boolean.
     */
    public static boolean runOnUiThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            Handler handler = new Handler(mainLooper);
            return handler.post(runnable);
        }

        return false;
    }

    /**
     * Same as above with a delay; the result reports whether postDelayed queued the runnable.
     */
    public static boolean runOnUiThread(Runnable runnable, long delayMillis) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            Handler handler = new Handler(mainLooper);
            return handler.postDelayed(runnable, delayMillis);
        }

        return false;
    }

    public static void sendEmail(Context context, String subject, File attachmentFile, String[] recipients) {
        Log.sv(Log.UTIL, subject, recipients);

        // No recipients means no intent is built at all.
        if (recipients == null || recipients.length <= 0)
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (attachmentFile != null && attachmentFile.exists()) {
            Uri uri = Uri.fromFile(attachmentFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        try {
            // The chooser has an empty title. NEW_TASK lets a non-activity context start it. A
            // failure to find or start a target is logged.
            Intent finalIntent = Intent.createChooser(intent, "");
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(finalIntent);
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
        }
    }

    //region *** System props ***

    public static String readSystemPlatformProp() {
        // Reads the ro.board.platform property through readSystemProp.
        return readSystemProp(PLATFORM_PROP);
    }

    /**
     * Reads a system property by running getprop with the property name;
     * the last output line is taken as the value.
     *
     * @param prop property name
     * @return Null on error
     */
    public static String readSystemProp(String prop) {
        boolean notAvailable = TextUtils.isEmpty(prop);
        if (notAvailable) {
            return null;
        }

        String output = null;
        BufferedReader reader = null;
        try {
            // Runs getprop with the property name as its argument. Stderr is merged into stdout,
            // so error text would become the last line. Only the last line read is kept, and no
            // output at all gives null.
            ProcessBuilder processBuilder = new ProcessBuilder(SYS_GETPROP_CMD, prop);
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output = line;
            }
            // The process is destroyed only after its output has been drained.
            process.destroy();
        } catch(Exception exc) {
            Log.e(Log.UTIL, exc);
            output = null;
        } finally {
            closeQuietly(reader);
        }

        return output;
    }
    //endregion

    /*
    * Writes logcat to the app cache folder
    */
    public static File writeLogToFile(String filename, String command, boolean compress) {
        Log.svIf(Log.UTIL, compress, command, "compress");
        Log.svIf(Log.UTIL, !compress, command);

        Process process = null;
        BufferedReader reader = null;
        OutputStreamWriter writer = null;
        FileOutputStream fos = null;
        File f = null;

        try {
            // exec splits the command on whitespace and runs it without a shell, so shell syntax
            // in command is not interpreted.
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // The file goes to the app's private cache folder. With compression, a ".zip" is written
            // containing one entry under the plain name.
            File logFile = new File(TheApplication.getAppContext().getCacheDir().toString()
                    + File.separator + (compress ? filename + ".zip" : filename));
            logFile.setReadable(true, true);
            fos = new FileOutputStream(logFile);

            // With compression, the writer feeds a ZipOutputStream over fos, holding one entry
            // named filename.
            if (compress) {
                ZipOutputStream zos = new ZipOutputStream(fos);
                ZipEntry ze = new ZipEntry(filename);
                zos.putNextEntry(ze);
                writer = new OutputStreamWriter(zos, "UTF-8");
            } else {
                writer = new OutputStreamWriter(fos, "UTF-8");
            }

            String line = null;
            while ((line = reader.readLine()) != null) {
                writer.append(line);
                writer.append('\n');
            }

            // f is set only after the whole copy succeeds. An exception leaves the return value
            // null, even though a partial file may remain in the cache.
            f = logFile;
        } catch (Exception exc) {
            Log.e(Log.UTIL, exc);
        } finally {
            if (process != null) {
                process.destroy();
            }
            closeQuietly(reader);
            // Closing the writer first closes the zip stream, which ends the entry and writes the
            // archive directory before fos closes. The separate fos close covers the case where no
            // writer was created.
            closeQuietly(writer);
            closeQuietly(fos);
        }

        return f;
    }

    public static File writeLogToFile(boolean compress) {
        // The name is "Log" plus a random int, which may be negative, plus ".txt", such as
        // "Log-42.txt". A repeated number overwrites the earlier file.
        return writeLogToFile("Log" + Integer.toString(new Random().nextInt()) + ".txt",
                LOGCAT_CMD, compress);
    }

    public static String writeLogToString(boolean compress) {
        return writeLogToString(compress, MAX_LOG_SIZE_KB);
    }

    /*
    * Returns String with last 'maxLen' Kbytes of logcat.
    * If data are compressed then 'maxLen' will truncated by 0.7
    */
    public static String writeLogToString(boolean compress, int maxLen) {
        Log.sv(Log.UTIL);
        String logString = null;

        if (maxLen <= 0) {
            maxLen = MAX_LOG_SIZE_KB;
        }

        Log.traceIf(Log.UTIL, !compress, "max: ", maxLen, "Kb");
        Log.traceIf(Log.UTIL, compress, "max: ", maxLen, "Kb base64");

        InputStreamReader reader = null;
        BufferedReader buffReader = null;
        try {
            // The entire logcat dump is held in memory before truncation.
            Process process = Runtime.getRuntime().exec(LOGCAT_CMD);
            reader = new InputStreamReader(process.getInputStream());
            buffReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = buffReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            Log.trace(Log.UTIL, "Log length: ", sb.length());
            // Empty output becomes EMPTY_LOG, which is still Base64-encoded below when compress is
            // true.
            logString = (TextUtils.isEmpty(sb) ? EMPTY_LOG : null);
            if (logString == null) {
                // maxLen kilobytes become a character count: 512 gives 524288. With compress, the
                // compound *= multiplies by 0.7f and casts back to int, giving 367001. For
                // single-byte text, that Base64-encodes to 489336 characters, still under 524288.
                int truncatedLen = maxLen * (1 << 10);
                if (compress) {
                    truncatedLen *= 0.7f;
                }
                if (truncatedLen < sb.length()) {
                    // Deleting from the front keeps the newest tail of the log.
                    sb.delete(0, sb.length() - truncatedLen);
                }
                logString = sb.toString();
            }
            if (compress) {
                // Here compress means Base64 of the default-charset bytes without line breaks; no
                // deflate is applied.
                logString = new String(Base64.encode(logString.getBytes(), Base64.NO_WRAP));
            }
        } catch (Throwable exc) {
            Log.e(Log.UTIL, exc);
            logString = null;
        } finally {
            closeQuietly(buffReader);
            closeQuietly(reader);

            Log.trace(Log.UTIL, "done");
        }

        // Any failure yields EMPTY_LOG, never null.
        return logString != null ? logString : EMPTY_LOG;
    }
    //endregion

    /*
     * Rounds down to seconds
     */
    public static long toSecs(long millisecs) {
        // Integer division truncates toward zero: 1999 gives 1 and -1500 gives -1.
        return millisecs / 1000;
    }

    public static void tryRunOnUiThread(Runnable runnable, long delayMillis) {
        // With no main looper, or when posting throws, the runnable runs at once on the calling
        // thread and the delay is ignored. The boolean from postDelayed is not checked.
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            try {
                Handler handler = new Handler(mainLooper);
                handler.postDelayed(runnable, delayMillis);
                return;
            } catch (Exception exc) {
                Log.e(Log.UTIL, exc);
            }
        }

        runnable.run();
    }

    //region *** Reflection ***

    public static Field retrieveField(Object obj, String fieldName) throws NoSuchFieldException {
        // A null obj or an empty name returns null instead of throwing.
        if (null == obj || TextUtils.isEmpty(fieldName))
            return null;

        Class<?> cls = obj.getClass();
        Field found = null;
        // Searches from the runtime class up through its superclasses, so the nearest declaration
        // wins, private ones included; interfaces are not searched.
        while (cls != null && found == null) {
            try {
                found = cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException nsfe) { }
            cls = cls.getSuperclass();
        }

        if (null == found) {
            throw new NoSuchFieldException(fieldName);
        }

        // setAccessible lets callers read and write private or protected fields through the
        // returned Field.
        found.setAccessible(true);
        return found;
    }

    public static Method retrieveMethod(Object obj, String methodName, Class<?> ... parTypes) throws NoSuchMethodException {
        if (null == obj || TextUtils.isEmpty(methodName))
            return null;

        Class<?> cls = obj.getClass();
        Method found = null;
        while (cls != null && found == null) {
            try {
                // Parameter types must match the declaration exactly, as getDeclaredMethod
                // requires. The varargs array is passed straight through.
                found = cls.getDeclaredMethod(methodName, (Class[])parTypes);
            } catch (NoSuchMethodException nsme) { }
            cls = cls.getSuperclass();
        }

        if (null == found) {
            throw new NoSuchMethodException(methodName);
        }

        found.setAccessible(true);
        return found;
    }
    //endregion

}
