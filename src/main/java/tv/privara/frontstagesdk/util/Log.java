/*
 * Provides static logging over android.util.Log, filtered by one shared int mask, sLogFilter, that
 * holds a bit for each level and a bit for each domain. The init overloads store the app tag and
 * may switch on all bits, and setLogLevel then replaces only the level bits. Each public level
 * method (trace, d, i, w, e and their If, s and 2 variants) passes only when both its level bit
 * and its domain bit are set. An accepted call captures the caller's stack frame, joins its
 * arguments with buildMessage, and writes each fragment under a tag picked from the domain. The
 * mask starts at zero, so nothing logs until an init call sets bits.
 */
package tv.privara.frontstagesdk.util;

/**
 * Simple log class
 */
public final class Log {

    // ============================================================================================
    // Constants
    // ============================================================================================

    // Log levels
    public static final int ERROR   = 1 << 0;
    public static final int WARNING = 1 << 1;
    public static final int INFO    = 1 << 2;
    public static final int DEBUG   = 1 << 3;
    public static final int VERBOSE = 1 << 4;
    /**
     * Level bits are 0 through 4 and domain bits start at 7, so the two groups never overlap and
     * can share one int mask; clearing with ~ALL_LEVELS in setLogLevel removes level bits and
     * leaves every domain bit as it was.
     */
    public static final int ALL_LEVELS = ERROR | WARNING | INFO | DEBUG | VERBOSE;

    /**
     * These strings are matched case-insensitively by setLogLevel. "all" is the only value that
     * switches on VERBOSE, and "none" clears every level bit while the domain bits stay set.
     */
    public static final String S_LEVEL_ALL      = "all";
    public static final String S_LEVEL_NONE     = "none";

    /**
     * A trailing plus means that level and every more severe one, so "info+" selects INFO, WARNING
     * and ERROR. "error" has no plus because nothing is more severe.
     */
    public static final String S_LEVEL_DEBUG    = "debug+";
    public static final String S_LEVEL_INFO     = "info+";
    public static final String S_LEVEL_WARNING  = "warn+";
    public static final String S_LEVEL_ERROR    = "error";

    // Log domains
    public static final int APP             = 1 << 7;
    /**
     * Each domain is a single bit from 7 up to 21, listed out of bit order. getDomainTag matches
     * only exact single values, so a caller passing two domains ORed together passes the filter if
     * either bit is on but is logged under the app tag.
     */
    public static final int UI              = 1 << 8;
    public static final int HTTP            = 1 << 9;
    public static final int UTIL            = 1 << 20;
    public static final int REQUEST         = 1 << 16;
    public static final int NETWORK         = 1 << 17;
    public static final int SECURITY        = 1 << 18;
    public static final int DRM             = 1 << 14;
    public static final int CONTROLLER      = 1 << 10;
    public static final int DATA_CACHE      = 1 << 11;
    public static final int IMAGE_CACHE     = 1 << 12;
    public static final int PLAYBACK        = 1 << 13;
    public static final int MEMORY          = 1 << 15;
    public static final int GL              = 1 << 19;
    public static final int HOLA            = 1 << 21;

    /**
     * init ORs this whole mask in, so once init enables logging every domain is on and only the
     * level bits vary after that.
     */
    public static final int ALL_DOMAINS     = APP | UI | HTTP | UTIL | REQUEST | NETWORK | SECURITY
            | DRM | CONTROLLER | DATA_CACHE | IMAGE_CACHE | PLAYBACK | MEMORY | GL | HOLA;

    // Log length limit for output to ADB
    public static final int MAX_LOG_LINE_LENGTH = 2048;

    /**
     * The s-prefixed methods (sd, sdIf, sv, svIf) pass this as the first argument, so their line
     * reads "Class.method:42 > ..." after buildMessage puts a space after it.
     */
    public static final String START = ">";
    /**
     * Printed in place of a null argument, a null array in arrayToString and a null object in
     * printRef.
     */
    public static final String NULL  = "\u00F8";

    // ============================================================================================
    // Variables
    // ============================================================================================

    private static int sLogFilter = 0;
    /**
     * Set by every init overload; it is the tag for APP, for unknown or combined domains and for
     * traceStack when no tag is given, and it is the base of every name in Tags.
     */
    private static String DOMAIN_TAG_APP = "";
    /**
     * Only the three-argument init(String, boolean, String) writes this flag. The other init
     * overloads change sLogFilter without touching it, so isLogEnabled can read false while
     * messages are still being written.
     */
    private static boolean sIsLogEnabled;

    // ============================================================================================
    // Functions
    // ============================================================================================

    public static boolean isLogEnabled() {
        // Reports the flag only and does not consult sLogFilter.
        return sIsLogEnabled;
    }

    /**
     * Gives "[SimpleName@hexHash]" for an object, such as "[String@1a2b]", or the NULL marker in
     * brackets for null. The hash comes from hashCode, so a class that overrides it changes the
     * printed value.
     */
    public static String printRef(Object object) {
        // Six is only the starting capacity; the builder grows for longer class names.
        StringBuilder sb = new StringBuilder(6);
        sb.append('[');
        if (object == null) {
            sb.append(NULL);
        } else {
            sb.append(object.getClass().getSimpleName())
                    .append('@')
                    .append(Integer.toHexString(object.hashCode()));
        }
        return sb.append(']')
                .toString();
    }

    /**
     * Appends each element followed by a comma, so {1, 2} gives "[1,2,]" and an empty array gives
     * "[]". A null array gives the NULL marker with no brackets.
     */
    public static <T> String arrayToString(T[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            sb.append(NULL);
        } else {
            sb.append('[');
            for (T e : data) {
                // Elements go through append(Object), so a null element prints as "null" rather
                // than the NULL marker, and a nested array prints its default identity string.
                sb.append(e).append(',');
            }
            sb.append(']');
        }
        return sb.toString();
    }

    // ============================================================================================
    // Implementation
    // ============================================================================================

    public static void init(String appTag, boolean debug, String logLevel) {
        // The flag is stored first. The two-argument init then switches on all levels and domains
        // when debug is true, and setLogLevel narrows the levels. When debug is false both later
        // steps leave sLogFilter unchanged.
        sIsLogEnabled = debug;
        init(appTag, debug);
        // Must come after init: init overwrites the level bits with ALL_LEVELS, so reversing the
        // order would lose the chosen level.
        setLogLevel(logLevel, debug);
    }

    /**
     * When debug is false only the tag changes, and sLogFilter keeps its old value (zero before
     * any init), so logging stays off unless an earlier call turned it on.
     */
    public static void init(String appTag, boolean debug) {
        DOMAIN_TAG_APP = appTag;
        if (debug) {
            sLogFilter = ALL_LEVELS;
            // Assignment and then OR: any earlier level or domain choice is replaced by everything
            // on.
            sLogFilter |= ALL_DOMAINS;
        }
    }

    /**
     * When allLevels is false only WARNING and ERROR are enabled, so d, i and trace calls are
     * dropped while w and e calls pass. When logToCat is false the mask is left unchanged.
     */
    public static void init(String appTag, boolean logToCat, boolean allLevels) {
        DOMAIN_TAG_APP = appTag;
        if (logToCat) {
            sLogFilter = allLevels ? ALL_LEVELS : WARNING | ERROR;
            sLogFilter |= ALL_DOMAINS;
        }
    }

    /**
     * True when any bit of filter is also set in the mask. For example, with the mask
     * WARNING|ERROR|ALL_DOMAINS, isAllowed(DEBUG) gives (mask & 8) = 0, which is false, while
     * isAllowed(UI) is true. A filter of 0 is never allowed.
     */
    public static boolean isAllowed(int filter) {
        return (sLogFilter & filter) > 0;
    }

    /**
     * Does nothing when isLogEnabled is false, when logLevel is null (equalsIgnoreCase(null) is
     * false), or when it matches none of the S_LEVEL strings; in each case the current mask stays.
     */
    public static void setLogLevel(String logLevel, boolean isLogEnabled) {
        if (isLogEnabled) {
            if (S_LEVEL_DEBUG.equalsIgnoreCase(logLevel)) {
                // Each branch first clears all five level bits and then sets its own set, so
                // VERBOSE left on by init is turned off here.
                sLogFilter &= ~ALL_LEVELS;
                sLogFilter |= DEBUG | INFO | WARNING | ERROR;
            } else if (S_LEVEL_INFO.equalsIgnoreCase(logLevel)) {
                sLogFilter &= ~ALL_LEVELS;
                sLogFilter |= INFO | WARNING | ERROR;
            } else if (S_LEVEL_WARNING.equalsIgnoreCase(logLevel)) {
                sLogFilter &= ~ALL_LEVELS;
                sLogFilter |= WARNING | ERROR;
            } else if (S_LEVEL_ERROR.equalsIgnoreCase(logLevel)) {
                sLogFilter &= ~ALL_LEVELS;
                sLogFilter |= ERROR;
            } else if (S_LEVEL_ALL.equalsIgnoreCase(logLevel)) {
                // Only ORs, without clearing first; because ALL_LEVELS covers every level bit, the
                // result is the same.
                sLogFilter |= ALL_LEVELS;
            } else if (S_LEVEL_NONE.equalsIgnoreCase(logLevel)) {
                // Domain bits remain, but isLogAllowed needs a level bit too, so every level
                // method is blocked.
                sLogFilter &= ~ALL_LEVELS;
            }
        }
    }

    /**
     * This method gives possibility to lazy evaluation of the expensive toString() method in
     * other log methods arguments.
     */
    private static String[] buildMessage(String prefix, int limit, Object... args) {
        // Build message
        StringBuilder sb = new StringBuilder();
        // Every caller shown passes a null prefix, so the text starts with the first argument.
        if (prefix != null) {
            sb.append(prefix);
        }
        // A space goes in only once the builder holds text. With the arguments "a", "" and "b" the
        // result is "a  b" (two spaces), and with "" then "b" it is just "b".
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // An Object[] argument is printed element by element. Primitive arrays such as int[]
            // are not Object[] and fall through to their default toString. Running toString here,
            // after the filter has passed, is what keeps rejected calls from paying for it.
            String data = (arg instanceof Object[]) ? arrayToString((Object[]) arg) :
                    arg == null ? NULL : arg.toString();
            sb.append(data);
        }
        String message = sb.toString();

        // Split message into fragments
        if (limit <= 0) {
            // trace2 passes -1 so the whole message goes out as a single fragment, whatever its
            // length.
            return new String[] {message};
        }
        // The count is length / limit + 1. For 5000 characters and limit 2048 that gives 3
        // fragments: [0,2048), [2048,4096) and [4096,5000). A length of exactly 4096 also gives 3,
        // the last one empty, and an empty message gives one empty fragment.
        String[] result = new String[message.length() / limit + 1];
        for (int i = 0; i < result.length; i++) {
            // Math.min caps the end of the last fragment at the message length so substring stays
            // in range.
            result[i] = message.substring(i * limit, Math.min((i + 1) * limit, message.length()));
        }
        return result;
    }

    /**
     * This method gives possibility to lazy evaluation of the expensive toString() method in
     * other log methods arguments.
     */
    private static String[] buildMessage(String prefix, Object... args) {
        // Used by debug, worn and both err helpers, so only verbose and info can take a different
        // limit.
        return buildMessage(prefix, MAX_LOG_LINE_LENGTH, args);
    }

    /**
     * Every fragment is written as its own VERBOSE call with the same tag and the same
     * "Class.method:line" prefix. Any Throwable, such as one from an argument's toString, is
     * caught and dropped, so a log call does not throw into its caller; fragments written before
     * the failure stay in the log.
     */
    private static void verbose(int domain, int limit, StackTraceElement ste, Object... args) {
        try {
            String[] fragments = buildMessage(null, limit, args);
            for (String fragment : fragments) {
                // The tag is looked up again for each fragment. getDomainTag is a plain switch, so
                // all fragments of one message share the same tag.
                android.util.Log.v(getDomainTag(domain), getLogMessage(ste, fragment));
            }
        } catch(Throwable t) {
        }
    }

    /**
     * Fixes the limit at MAX_LOG_LINE_LENGTH, so all the trace, sv and svIf overloads split at
     * 2048 characters.
     */
    private static void verbose(int domain, StackTraceElement ste, Object... args) {
        verbose(domain, MAX_LOG_LINE_LENGTH, ste, args);
    }

    /**
     * The switch needs one exact domain value. Combined masks, APP, and any unlisted value all
     * return DOMAIN_TAG_APP.
     */
    private static String getDomainTag(int domain) {
        switch (domain) {
            case APP         : return DOMAIN_TAG_APP;
            // The first case that reads a Tags field starts initialization of that nested class,
            // and its tags are fixed from DOMAIN_TAG_APP at that moment.
            case UI          : return Tags.DOMAIN_TAG_UI;
            case HTTP        : return Tags.DOMAIN_TAG_HTTP;
            case UTIL        : return Tags.DOMAIN_TAG_UTIL;
            case REQUEST     : return Tags.DOMAIN_TAG_REQUEST;
            case NETWORK     : return Tags.DOMAIN_TAG_NETWORK;
            case CONTROLLER  : return Tags.DOMAIN_TAG_CONTROLLER;
            case DATA_CACHE  : return Tags.DOMAIN_TAG_DATA_CACHE;
            case IMAGE_CACHE : return Tags.DOMAIN_TAG_IMAGE_CACHE;
            case PLAYBACK    : return Tags.DOMAIN_TAG_PLAYBACK;
            case SECURITY    : return Tags.DOMAIN_TAG_SECIRUTY;
            case DRM         : return Tags.DOMAIN_TAG_DRM;
            case MEMORY      : return Tags.DOMAIN_TAG_MEMORY;
            case GL          : return Tags.DOMAIN_TAG_GL;
            case HOLA        : return Tags.DOMAIN_TAG_HOLA;
            default          : return DOMAIN_TAG_APP;
        }
    }

    /**
     * Same flow as verbose, written with android.util.Log.i.
     */
    private static void info(int domain, int limit, StackTraceElement ste, Object... args) {
        try {
            String[] fragments = buildMessage(null, limit, args);
            for (String fragment : fragments) {
                android.util.Log.i(getDomainTag(domain), getLogMessage(ste, fragment));
            }
        } catch(Throwable t) {
        }
    }

    private static void info(int domain, StackTraceElement ste, Object... args) {
        info(domain, MAX_LOG_LINE_LENGTH, ste, args);
    }

    /**
     * Always splits at MAX_LOG_LINE_LENGTH. Apart from that it matches verbose, including dropping
     * any Throwable raised while building or writing.
     */
    private static void debug(int domain, StackTraceElement ste, Object... args) {
        try {
            String[] fragments = buildMessage(null, args);
            for (String fragment : fragments) {
                android.util.Log.d(getDomainTag(domain), getLogMessage(ste, fragment));
            }
        } catch(Throwable t) {
        }
    }

    /**
     * Writes at WARNING priority through android.util.Log.w; it is the only helper used by w and
     * wIf.
     */
    private static void worn(int domain, StackTraceElement ste, Object... args) {
        try {
            String[] fragments = buildMessage(null, args);
            for (String fragment : fragments) {
                android.util.Log.w(getDomainTag(domain), getLogMessage(ste, fragment));
            }
        } catch(Throwable t) {
        }
    }

    /**
     * Writes at ERROR priority with no throwable attached, for e and eIf calls that pass only
     * message arguments.
     */
    private static void err(int domain, StackTraceElement ste, Object... args) {
        try {
            String[] fragments = buildMessage(null, args);
            for (String fragment : fragments) {
                android.util.Log.e(getDomainTag(domain), getLogMessage(ste, fragment));
            }
        } catch(Throwable t) {
        }
    }

    /**
     * The throwable is passed with each fragment, so a message split into three fragments prints
     * its stack trace three times.
     */
    private static void err(int domain, Throwable thr, StackTraceElement ste, Object... args) {
        try {
            String[] fragments = buildMessage(null, args);
            for (String fragment : fragments) {
                android.util.Log.e(getDomainTag(domain), getLogMessage(ste, fragment), thr);
            }
        } catch(Throwable t) {
        }
    }

    private static String getLogMessage(StackTraceElement ste, String fragment) {
        StringBuilder sb = new StringBuilder();

        sb.append(simplifyClassName(ste.getClassName())).append('.')
                .append(ste.getMethodName()).append(':').append(ste.getLineNumber());
        if (fragment != null)
            sb.append(' ').append(fragment);
        return sb.toString();
    }

    /**
     * Keeps the text after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner". A name with
     * no dot, or whose only dot is the first character, is returned whole.
     */
    private static String simplifyClassName(String className) {
        String simpleName;
        int idx = className.lastIndexOf('.');
        if (idx > 0)
            simpleName = className.substring(idx + 1);
        else
            simpleName = className;
        return simpleName;
    }

    // Index 4 skips getStackTrace, this method, the private log helper's public caller and
    // points at the code that called the public log method
    private static StackTraceElement getCurrentStackTraceElement() {
        // The index holds only while this is called directly from the body of a public log method,
        // as every caller does with it as an argument; moving the call into another helper shifts
        // the frame by one and reports the wrong location.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * Both checks must pass: the level bit says how severe, and the domain bit says which part of
     * the program.
     */
    private static boolean isLogAllowed(int level, int domain) {
        return isAllowed(level) && isAllowed(domain);
    }

    /**
     * Each fixed-arity overload lets a rejected call return before any varargs array or stack
     * trace is built. A single array passed as arg0 still counts as one argument and is printed
     * through arrayToString.
     */
    public static void traceIf(int domain, boolean condition, Object arg0) {
        // condition is checked first, so a false condition skips even the filter check.
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void traceIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void traceIf(int domain, boolean condition, Object arg0, Object arg1,
            Object arg2) {
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    /**
     * With no arguments buildMessage yields one empty fragment, so the line shows only the caller
     * location and a trailing space.
     */
    public static void trace(int domain) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement());
        }
    }

    /**
     * An accepted call costs a full stack trace capture, because the caller location is taken from
     * Thread.getStackTrace.
     */
    public static void trace(int domain, Object arg0) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5, arg6);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6, Object arg7) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6, arg7);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6, arg7, arg8);
        }
    }

    public static void trace(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6, arg7, arg8, arg9);
        }
    }

    /**
     * The -1 limit skips splitting, so the text is written in one android.util.Log.v call however
     * long it is. arg0 is wrapped explicitly so it is always one argument, even when it is itself
     * an Object[].
     */
    public static void trace2(int domain, Object arg0) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, -1, getCurrentStackTraceElement(), new Object[] {arg0});
        }
    }

    /**
     * Ignores sLogFilter and writes every call. level goes straight to android.util.Log.println as
     * its priority, so it takes android.util.Log priority values such as Log.DEBUG, not this
     * class's level bits. A null domainTag falls back to the app tag.
     */
    public static void traceStack(String domainTag, int level) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (domainTag == null) {
            domainTag = DOMAIN_TAG_APP;
        }
        // Writes one frame in full StackTraceElement form; the loop below then writes every later
        // frame, one per line.
        android.util.Log.println(level, domainTag, stack[4].toString());

        String curFileName = null;
        String nextFileName;
        StringBuilder sb = new StringBuilder();

        // Each frame becomes "File.method:line->", with ".java" and anything after it removed from
        // the file name, for example "Player.play:42->".
        for (int i = 5; i < stack.length; i++) {
            nextFileName = stack[i].getFileName();
            // A frame with no file name keeps null here, and StringBuilder appends it as "null".
            int idx = nextFileName == null ? -1 : nextFileName.indexOf(".java");
            if (idx >= 0) nextFileName = nextFileName.substring(0, idx);
            sb.append(nextFileName);
            sb.append(".");
            sb.append(stack[i].getMethodName());
            sb.append(":");
            sb.append(stack[i].getLineNumber());
            sb.append("->");
            if (curFileName != null && curFileName.equals(nextFileName)) {
                // do nothing
            }
            // One log line per frame; setLength(0) resets the builder so frames do not build up.
            android.util.Log.println(level, domainTag, sb.toString());
            sb.setLength(0);
            curFileName = nextFileName;
        }
    }

    /**
     * Same as d but behind the condition; a false condition returns before the filter is read.
     */
    public static void dIf(int domain, boolean condition, Object arg0) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void dIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void dIf(int domain, boolean condition, Object arg0, Object arg1,
            Object arg2) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    public static void dIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2,
            Object arg3) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3);
        }
    }

    /**
     * Writes only the caller's location at DEBUG, useful as a marker that a line was reached.
     */
    public static void d(int domain) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement());
        }
    }

    public static void d(int domain, Object arg0) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void d(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void d(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    public static void d(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3);
        }
    }

    public static void d(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4);
        }
    }

    public static void d(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5);
        }
    }

    public static void d(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5, arg6);
        }
    }

    public static void d(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6, Object arg7) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6, arg7);
        }
    }

    /**
     * Always writes the START marker, so even with no arguments the line reads "Class.method:42
     * >".
     */
    public static void sdIf(int domain, boolean condition) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START);
        }
    }

    public static void sdIf(int domain, boolean condition, Object arg0) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0);
        }
    }

    public static void sdIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1);
        }
    }

    public static void sdIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2);
        }
    }

    public static void sdIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2,
            Object arg3) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3);
        }
    }

    public static void sdIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2,
            Object arg3, Object arg4) {
        if (condition && isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4);
        }
    }

    /**
     * The DEBUG counterpart of sv: START comes first, then the given arguments, each separated by
     * a space.
     */
    public static void sd(int domain) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START);
        }
    }

    public static void sd(int domain, Object arg0) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0);
        }
    }

    public static void sd(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1);
        }
    }

    public static void sd(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2);
        }
    }

    public static void sd(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3);
        }
    }

    public static void sd(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4);
        }
    }

    public static void sd(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4, arg5);
        }
    }

    public static void sd(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6) {
        if (isLogAllowed(DEBUG, domain)) {
            debug(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6);
        }
    }

    /**
     * Needs the VERBOSE bit, which only init with all levels or the "all" setting turn on;
     * "debug+" and the other plus settings clear it.
     */
    public static void sv(int domain) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START);
        }
    }

    public static void sv(int domain, Object arg0) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0);
        }
    }

    public static void sv(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1);
        }
    }

    public static void sv(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2);
        }
    }

    public static void sv(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3);
        }
    }

    public static void sv(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4);
        }
    }

    public static void sv(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4,
                    arg5);
        }
    }

    public static void sv(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6) {
        if (isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2, arg3, arg4,
                    arg5, arg6);
        }
    }

    /**
     * The condition is tested before the filter, as in the other If methods, so a false condition
     * avoids both the filter check and the stack capture.
     */
    public static void svIf(int domain, boolean condition) {
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START);
        }
    }

    public static void svIf(int domain, boolean condition, Object arg0) {
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0);
        }
    }

    public static void svIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1);
        }
    }

    public static void svIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2) {
        if (condition && isLogAllowed(VERBOSE, domain)) {
            verbose(domain, getCurrentStackTraceElement(), START, arg0, arg1, arg2);
        }
    }

    /**
     * Needs the INFO bit, which "info+", "debug+" and "all" keep on but "warn+" and "error" clear.
     */
    public static void iIf(int domain, boolean condition, Object arg0) {
        if (condition && isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void iIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void iIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2) {
        if (condition && isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    /**
     * Location-only INFO line; like the other no-argument forms, it ends with a single space after
     * the location.
     */
    public static void i(int domain) {
        if (isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement());
        }
    }

    public static void i(int domain, Object arg0) {
        if (isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void i(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void i(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    public static void i(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3);
        }
    }

    public static void i(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(INFO, domain)) {
            info(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4);
        }
    }

    /**
     * With no arguments only the location is written, at WARNING priority, when the condition
     * holds.
     */
    public static void wIf(int domain, boolean condition) {
        if (condition && isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement());
        }
    }

    public static void wIf(int domain, boolean condition, Object arg0) {
        if (condition && isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void wIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void wIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2) {
        if (condition && isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    /**
     * WARNING stays enabled for every setting except "error" and "none", and also under init with
     * allLevels false.
     */
    public static void w(int domain) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement());
        }
    }

    public static void w(int domain, Object arg0) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void w(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void w(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    public static void w(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3);
        }
    }

    public static void w(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4);
        }
    }

    public static void w(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5);
        }
    }

    public static void w(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6) {
        if (isLogAllowed(WARNING, domain)) {
            worn(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6);
        }
    }

    /**
     * ERROR is kept by every setLogLevel value except "none", so this is the last level to be
     * switched off.
     */
    public static void eIf(int domain, boolean condition) {
        if (condition && isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement());
        }
    }

    public static void eIf(int domain, boolean condition, Object arg0) {
        if (condition && isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void eIf(int domain, boolean condition, Object arg0, Object arg1) {
        if (condition && isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void eIf(int domain, boolean condition, Object arg0, Object arg1, Object arg2) {
        if (condition && isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    /**
     * ERROR-level message arguments go through the err helper without a throwable; the overloads
     * taking a Throwable use the other err.
     */
    public static void e(int domain) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement());
        }
    }

    public static void e(int domain, Object arg0) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void e(int domain, Object arg0, Object arg1) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void e(int domain, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    public static void e(int domain, Object arg0, Object arg1, Object arg2, Object arg3) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3);
        }
    }

    public static void e(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4);
        }
    }

    /**
     * There is no six- or seven-argument form of e; a call with that many arguments resolves to no
     * overload here, so fewer or more arguments must be passed.
     */
    public static void e(int domain, Object arg0, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5, Object arg6, Object arg7) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, getCurrentStackTraceElement(), arg0, arg1, arg2, arg3, arg4, arg5,
                    arg6, arg7);
        }
    }

    /**
     * Attaches thr to the log call, so android.util.Log prints its stack trace below the caller
     * location.
     */
    public static void e(int domain, Throwable thr) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, thr, getCurrentStackTraceElement());
        }
    }

    public static void e(int domain, Throwable thr, Object arg0) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, thr, getCurrentStackTraceElement(), arg0);
        }
    }

    public static void e(int domain, Throwable thr, Object arg0, Object arg1) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, thr, getCurrentStackTraceElement(), arg0, arg1);
        }
    }

    public static void e(int domain, Throwable thr, Object arg0, Object arg1, Object arg2) {
        if (isLogAllowed(ERROR, domain)) {
            err(domain, thr, getCurrentStackTraceElement(), arg0, arg1, arg2);
        }
    }

    /**
     * Tag names for every domain except APP, each the app tag plus a suffix. The fields are not
     * compile-time constants, so they are computed once, when this class is first used, from
     * whatever DOMAIN_TAG_APP holds then; a later init with another tag changes only the APP tag.
     */
    private static final class Tags {

        /**
         * If DOMAIN_TAG_APP is still at its initial value when this runs, the tag is just ".UI".
         */
        private static final String DOMAIN_TAG_UI           = DOMAIN_TAG_APP + ".UI";
        private static final String DOMAIN_TAG_GL           = DOMAIN_TAG_APP + ".GL";
        private static final String DOMAIN_TAG_DRM          = DOMAIN_TAG_APP + ".DRM";
        private static final String DOMAIN_TAG_HTTP         = DOMAIN_TAG_APP + ".HTTP";
        private static final String DOMAIN_TAG_UTIL         = DOMAIN_TAG_APP + ".UTIL";
        private static final String DOMAIN_TAG_MEMORY       = DOMAIN_TAG_APP + ".MEMORY";
        private static final String DOMAIN_TAG_REQUEST      = DOMAIN_TAG_APP + ".REQUEST";
        private static final String DOMAIN_TAG_NETWORK      = DOMAIN_TAG_APP + ".NETWORK";
        private static final String DOMAIN_TAG_PLAYBACK     = DOMAIN_TAG_APP + ".PLAYBACK";
        private static final String DOMAIN_TAG_SECIRUTY     = DOMAIN_TAG_APP + ".SECURITY";
        private static final String DOMAIN_TAG_DATA_CACHE   = DOMAIN_TAG_APP + ".DATACACHE";
        private static final String DOMAIN_TAG_CONTROLLER   = DOMAIN_TAG_APP + ".CONTROLLER";
        private static final String DOMAIN_TAG_IMAGE_CACHE  = DOMAIN_TAG_APP + ".IMAGECACHE";
        private static final String DOMAIN_TAG_HOLA         = DOMAIN_TAG_APP + ".HolaCDN";
    }
}
