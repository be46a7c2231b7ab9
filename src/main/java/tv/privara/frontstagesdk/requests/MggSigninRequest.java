/*
 * HTTP request whose URL comes entirely from the config manager for the given household id. The
 * reply body is read only for trace logging, and the request always yields null.
 */
package tv.privara.frontstagesdk.requests;

import java.io.IOException;
import java.io.InputStream;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class MggSigninRequest extends BaseHttpRequest<Void> {

    public static final String NAME = "mggSignin";

    private final long mHouseHoldId;

    public MggSigninRequest(long householdId) {
        super(NAME);
        mHouseHoldId = householdId;
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        // The parent's buildUrl is not called, so the config manager alone fills the builder.
        TheApplication.getConfigManager().buildMggSigninUrl(builder, mHouseHoldId);
        Log.trace(Log.REQUEST, builder);
    }

    @Override
    protected Void processInputStream(InputStream in, long contentLength) throws IOException {
        // Unless verbose logging is allowed, the body is not read at all.
        if (!Log.isAllowed(Log.VERBOSE)) {
            return null;
        }
        Log.trace(Log.REQUEST, new String(toBytes(in, contentLength)));
        return null;
    }

}
