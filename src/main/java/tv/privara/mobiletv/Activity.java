/*
 * Hands the SDK activity this app's screen factory and splash screen classes once its base
 * creation has run.
 */
package tv.privara.mobiletv;

import android.os.Bundle;

import tv.privara.frontstagesdk.SnowflakeActivity;

public class Activity extends SnowflakeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomerAbstractFactoryParams(MobileTVScreenFactory.class, null, MobileTVSplashScreen.class);
    }
}
