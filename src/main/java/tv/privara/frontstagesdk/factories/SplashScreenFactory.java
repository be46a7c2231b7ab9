/*
 * Interface letting an implementation supply which SplashScreen instance is used.
 */
package tv.privara.frontstagesdk.factories;

import tv.privara.frontstagesdk.authorization.SplashScreen;

public interface SplashScreenFactory {
    public SplashScreen getSplashScreen();
}
