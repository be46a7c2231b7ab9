/*
 * Tells the server which language to use and returns the language code that was sent, not data
 * taken from the reply.
 */
package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class SetLanguageRequest extends AuthRequest<String> {

    public static final String NAME = "setLanguage";

    private static final String LANGCODE_KEY = "lang";

    private String mLang;

    public SetLanguageRequest(String langCode) {
        super(NAME);
        mLang = langCode;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        super.buildUrl(ub);

        // A null or empty code is replaced by the device locale's language, such as "en". It is
        // stored back so that processJsonResponse returns the code actually sent.
        if (TextUtils.isEmpty(mLang)) {
            mLang = Locale.getDefault().getLanguage();
            Log.d(Log.REQUEST, "default language:", mLang);
        }
        ub.addParam(LANGCODE_KEY, mLang);
    }

    @Override
    protected String processJsonResponse(JSONObject response) {
        // The reply is only logged. The returned code reflects any default chosen in buildUrl, so
        // it depends on buildUrl having run first.
        Log.trace(Log.REQUEST, "reply:", response, "language:", mLang);
        return mLang;
    }
}
