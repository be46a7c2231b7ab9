/*
 * Supplies a program-methods screen configurator whose start type is fixed at 2; everything else
 * is inherited from the SDK base classes.
 */
package tv.privara.mobiletv;

import tv.privara.frontstagesdk.factories.GLBaseScreenConfiguratorFactory;
import tv.privara.frontstagesdk.program.methods.ProgramMethodScreenConfigurator;

public class MobileTVScreenConfigurator extends GLBaseScreenConfiguratorFactory {

    @Override
    public ProgramMethodScreenConfigurator getProgramMethodsScreenConfigurator() {
        return new ProgramMethodScreenConfigurator() {
            @Override
            public int getStartType() {
                return 2;
            }
        };
    }


}
