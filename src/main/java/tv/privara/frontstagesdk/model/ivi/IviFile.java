/*
 * Parses a file entry from JSON into a URL and a Format value, and makes entries sortable by that
 * format. The string constants map the JSON content_format values onto Format. Format's
 * declaration order then drives compareTo, so a plain sort orders files by quality tier.
 */
package tv.privara.frontstagesdk.model.ivi;

import org.json.JSONObject;

/**
 * Ordered by format as declared in the enum, so sorting puts MP4_lo first and MP4_HD1080 last;
 * files with no known format sort before all others.
 */
public class IviFile implements Comparable<IviFile> {

    private static final String MP4_lo = "MP4-lo";
    private static final String MP4_hi = "MP4-hi";
    private static final String MP4_LQ = "MP4-LQ";
    private static final String MP4_SHQ = "MP4-SHQ";
    private static final String MP4_HD720 = "MP4-HD720";
    private static final String MP4_HD1080 = "MP4-HD1080";

    public enum Format {
        MP4_lo, MP4_hi, MP4_LQ, MP4_SHQ, MP4_HD720, MP4_HD1080;

        /**
         * An unknown string throws IllegalArgumentException. The IviFile constructor catches it,
         * so such a file keeps its URL but has a null format.
         */
        public static Format getFromString(String format) {
            switch (format) {
                case IviFile.MP4_lo:
                    return MP4_lo;
                case IviFile.MP4_hi:
                    return MP4_hi;
                case IviFile.MP4_LQ:
                    return MP4_LQ;
                case IviFile.MP4_SHQ:
                    return MP4_SHQ;
                case IviFile.MP4_HD720:
                    return MP4_HD720;
                case IviFile.MP4_HD1080:
                    return MP4_HD1080;
                default:
                    throw new IllegalArgumentException("Unknown ivi format: " + format);
            }
        }
    };

    private Format mFormat;
    private String mUrl;

    public IviFile(JSONObject json) {
        try {
            if (json.has("url"))
                mUrl = json.getString("url");

            // The URL is read before the format, so a failing format still leaves mUrl set.
            if (json.has("content_format"))
                mFormat = Format.getFromString(json.getString("content_format"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(IviFile iviFile) {
        // Equal formats compare as 0, and this includes two null formats. This check must come
        // first, or two nulls would return -1 from the next test.
        if (mFormat == iviFile.mFormat)
            return 0;
        if (mFormat == null)
            return -1;
        if (iviFile.mFormat == null)
            return 1;
        // Enum compareTo uses ordinal order. For example, MP4_LQ (ordinal 2) against MP4_HD720
        // (ordinal 4) gives a negative result.
        return mFormat.compareTo(iviFile.mFormat);
    }

    public Format getFormat() {
        return mFormat;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IviFile{");
        sb.append("mUrl='").append(mUrl).append('\'');
        sb.append(", mFormat=").append(mFormat);
        sb.append('}');
        return sb.toString();
    }
}
