/*
 * Default factory for the account, help, program method and settings screen configurators. Each
 * call returns a new instance, and a subclass set in CustomerAbstractFactory can override any
 * method to supply its own configurator.
 */
package tv.privara.frontstagesdk.factories;

import tv.privara.frontstagesdk.account.AccountScreenConfigurator;
import tv.privara.frontstagesdk.help.HelpScreenConfigurator;
import tv.privara.frontstagesdk.help.SettingsScreenConfigurator;
import tv.privara.frontstagesdk.program.methods.ProgramMethodScreenConfigurator;

public class GLBaseScreenConfiguratorFactory {
    public AccountScreenConfigurator getAccountScreenConfigurator() {
        return  new AccountScreenConfigurator();
    }

    public HelpScreenConfigurator getHelpConfigurator() {
        return  new HelpScreenConfigurator();
    }

    public ProgramMethodScreenConfigurator getProgramMethodsScreenConfigurator() {
        return  new ProgramMethodScreenConfigurator();
    }

    public SettingsScreenConfigurator getSettingsConfigurator() {
        return  new SettingsScreenConfigurator();
    }
}
