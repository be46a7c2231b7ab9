/*
 * Config command that only runs the inherited config setup and returns null.
 */
package tv.privara.frontstagesdk.requests;

public final class GetTrialStartupCommand extends ConfigCommand<Void> {

    public GetTrialStartupCommand() {
        super("TrialStartupCommand");
    }

    @Override
    public Void execute() {
        setupConfig();

        return null;
    }
}
