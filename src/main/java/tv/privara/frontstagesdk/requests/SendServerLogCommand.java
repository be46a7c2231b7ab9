/*
 * Captures the log as text and posts it through SendDataByEmail on the calling thread, returning
 * that request's result string.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.util.MiscHelper;

public class SendServerLogCommand extends BaseBatchRequest<String> {

    @Override
    public String execute() {
        String log = MiscHelper.writeLogToString(true);
        return new SendDataByEmail(log).execute();
    }
}
