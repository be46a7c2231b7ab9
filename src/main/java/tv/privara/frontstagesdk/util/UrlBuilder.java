/*
 * Builds a URL in one StringBuilder through chained calls that append path segments, a query start
 * and encoded name=value pairs. Order matters: addQuery always writes '?', while addParam writes
 * '&' unless the text is empty or already ends with '?'. A typical chain is therefore base,
 * addPath, addQuery, then addParam.
 */
package tv.privara.frontstagesdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlBuilder {
    
    public static final char   SLASH = '/';
    public static final char   QUERY = '?';
    public static final char   AND = '&';
    public static final char   EQUAL = '=';
    
    public static final String ENCODING = "UTF-8";
    
    private final StringBuilder mUrl = new StringBuilder();
    
    public UrlBuilder() {
        
    }
    
    public UrlBuilder(String base) {
        mUrl.append(base);
    }
    
    /**
     * Both parts are form-encoded as UTF-8, so a space becomes '+' and an '&' or '=' inside a
     * value cannot break the pair. The checked encoding exception is rethrown unchecked.
     */
    private UrlBuilder addEncoded(String name, String value) {
        try {
            mUrl.append(URLEncoder.encode(name, ENCODING))
                .append(EQUAL)
                .append(URLEncoder.encode(value, ENCODING));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return this;
    }
    
    /**
     * Encodes the whole value, so slashes in it become %2F; use addPath for raw path text.
     */
    public UrlBuilder add(String value) {
        try {
            mUrl.append(URLEncoder.encode(value, ENCODING));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return this;
    }
    
    public UrlBuilder addParam(String name, String value) {
        int len = mUrl.length();
        
        if ((len > 0)&&(mUrl.charAt(len - 1) != QUERY)) {
            mUrl.append(AND);
        }
        
        return addEncoded(name, value);
    }
    
    public UrlBuilder addPath(String path) {
        if ((TextUtils.isEmpty(path))) {
            return this;
        }
        if ((0 == mUrl.length())||(SLASH != mUrl.charAt(mUrl.length() - 1))) {
            mUrl.append(SLASH);
        }
        if (SLASH != path.charAt(0)) {
            mUrl.append(path);
        } else if (path.length() > 1){
            mUrl.append(path.substring(1));
        } 
        
        return this;
    }
    
    public UrlBuilder addQuery(String name, String value) {
        mUrl.append(QUERY);
        
        return addEncoded(name, value);
    }
    
    public String getUrl() {
        return mUrl.toString();
    }
    
    /**
     * Discards the current contents and starts again from the given text.
     */
    public UrlBuilder setUrl(String url) {
        mUrl.setLength(0);
        mUrl.append(url);
        
        return this;
    }
    
    @Override
    public String toString() {
        return mUrl.toString();
    }

    // Rethrows the given throwable unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
