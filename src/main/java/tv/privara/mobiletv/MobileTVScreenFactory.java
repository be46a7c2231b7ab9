package tv.privara.mobiletv;

import tv.privara.frontstagesdk.factories.GLBaseScreenFactory;

/**
 * Screen factory of this application. Override methods of {@link GLBaseScreenFactory}
 * here to replace or add screens.
 */
public class MobileTVScreenFactory extends GLBaseScreenFactory {

}
