/*
 * Downloads a resource as raw bytes. An absolute http URL is used as is; any other path is
 * appended to the configured server URL. resolveUrl runs the same buildUrl logic into a fresh
 * UrlBuilder, so the address given to image loading matches what a download would fetch.
 */
package tv.privara.frontstagesdk.requests;

import java.io.IOException;
import java.io.InputStream;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetResourceRequest extends BaseHttpRequest<byte[]> {
    
    private final String mPath;
    
    public GetResourceRequest(String path) {
        super(null, path);
        mPath = path;
    }
    
    /** The URL that buildUrl would request for the given path (used to load images). */
    public static String resolveUrl(String path) {
        UrlBuilder builder = new UrlBuilder();
        new GetResourceRequest(path).buildUrl(builder);
        return builder.getUrl();
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        if(MiscHelper.isValidHttpUrl(mPath)) {
            builder.setUrl(mPath);
        } else {
            builder.setUrl(TheApplication.getConfigManager().getServerUrl());
            builder.addPath(mPath);
        }
    }

    @Override
    protected byte[] processInputStream(InputStream in,
            long len) throws IOException {

        // Reads the whole stream into memory, passing on the length the response reported.
        return toBytes(in, len);
    }
}
