/*
 * UrlBuilder joins path parts with exactly one slash, whatever slashes they bring, and skips an
 * empty part. It form-encodes values, so a space becomes + and & becomes %26, and addQuery and
 * addParam both append to the same query.
 */
package tv.privara.frontstagesdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlBuilderTest {

    @Test
    public void joinsPathsWithOneSlashAndEncodesParameters() {
        String url = new UrlBuilder("http://127.0.0.1:18080/api/")
                .addPath("/login")
                .addQuery("userName", "tv user")
                .addParam("password", "12&34")
                .getUrl();
        assertEquals("http://127.0.0.1:18080/api/login?userName=tv+user&password=12%2634", url);
        assertEquals("a/b", new UrlBuilder("a").addPath("").addPath("b").getUrl());
    }
}
