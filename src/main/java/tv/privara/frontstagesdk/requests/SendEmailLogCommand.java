/*
 * Writes the current log to a file and passes it to an email sender for one recipient, with the
 * app name plus " log" as the subject.
 */
package tv.privara.frontstagesdk.requests;

import java.io.File;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class SendEmailLogCommand extends BaseRequest<Void> {

    public static final String NAME = "sendLog";
    private final String email;

    public SendEmailLogCommand(String email) {
        super(NAME);
        this.email = email;
    }

    @Override
    public Void execute() {
        final File file = MiscHelper.writeLogToFile(true);
        // When no file was produced, the command returns without sending anything.
        if (file != null) {
            final String subject = TextHelper.getString(R.string.app_name) + " log";
            // The recipient array holds only the address given to the constructor.
            MiscHelper.sendEmail(TheApplication.getAppContext(), subject, file, new String[] { email });
        }
        return null;
    }
}
