/*
 * Installs the app's exception factory at startup, after the SDK's own setup, so server errors get
 * its text.
 */
package tv.privara.mobiletv;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

public class Application extends TheApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ExceptionWithErrorCode.setExceptionFactory(new MobileTVExceptionFactory());
    }
}
