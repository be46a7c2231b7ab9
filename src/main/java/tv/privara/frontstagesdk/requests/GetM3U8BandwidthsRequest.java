/*
 * Downloads an HLS playlist from the given URL and collects the BANDWIDTH value of each matching
 * line. Each value is followed by a '*', and the joined text is stored through SharedPrefs and
 * returned. If no line matches, null is returned and nothing is stored.
 */
package tv.privara.frontstagesdk.requests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

public class GetM3U8BandwidthsRequest extends BaseHttpRequest<String> {

    /**
     * BANDWIDTH= must follow ':' or ',' with text before it, so AVERAGE-BANDWIDTH= and a line that
     * starts with BANDWIDTH= do not match.
     */
    private static final String PATTERN = ".+[:,]BANDWIDTH=(\\d+).*";

    private String mUrl;

    public GetM3U8BandwidthsRequest(String url) {
        // There is no request name; the URL goes to the superclass and is also kept for getUrl and
        // logging.
        super(null, url);
        mUrl = url;
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected String processInputStream(InputStream is, long inputLength) throws IOException {
        Log.trace(Log.REQUEST, mUrl);

        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);

            String entry;
            StringBuilder builder = new StringBuilder();
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher;
            // readLine strips the line terminator, so matches() tests the whole line text against
            // the pattern.
            while ((entry = reader.readLine()) != null) {
                matcher = pattern.matcher(entry);
                if (matcher.matches()) {
                    // Lines carrying BANDWIDTH=800000 and BANDWIDTH=1500000 give
                    // "800000*1500000*", with a trailing '*'.
                    builder.append(matcher.group(1)).append('*');
                }
            }

            isr.close();
            reader.close();

            // The cancel check runs after reading but before anything is stored or returned.
            throwIfCanceled();

            String result = null;
            if (builder.length() > 0) {
                result = builder.toString();
            }
            Log.trace(Log.REQUEST, "Bandwidths:", result);

            if (result != null) {
                SharedPrefs.setLvPlayerBandwidths(result);
            }
            return result;

        } finally {
            // These closes run even when reading throws; on that path the explicit closes above
            // are skipped.
            MiscHelper.closeQuietly(isr);
            MiscHelper.closeQuietly(reader);
        }
    }
}
