/*
 * Builds the header and body text of an error message, either from a content rejection reason or
 * from an ExceptionWithErrorCode, and returns them through the ErrorWrapper getters. Both
 * constructors route through set, so the two fields are fixed once construction ends.
 */
package tv.privara.frontstagesdk.util.errorwrapper;

import android.text.TextUtils;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.members.ContentAvailabilityChecker;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;

public class DefaultErrorWrapper implements ErrorWrapper {

    private String mHeader;

    private String mBody;

    public DefaultErrorWrapper(ContentAvailabilityChecker.RejectReason reason) {
        set(ContentAvailabilityChecker.getHeader(reason), ContentAvailabilityChecker.getBody(reason));
    }

    public DefaultErrorWrapper(ExceptionWithErrorCode e) {
        // Playback errors get a formatted header and a body made of the exception's own text, when
        // there is any, followed by the support-contact line; other errors pass their header and
        // text through unchanged.
        if (e.isPlaybackError()) {

            StringBuilder text = new StringBuilder();

            if (!TextUtils.isEmpty(e.peekErrorText())) {
                text.append(e.getErrorText())
                        .append('\n');
            }

            text.append(TextHelper.getString(R.string.error_text_contact_support));



            set(TextHelper.getFmtPlaybackError(e), text.toString());
        } else {
            set(e.getErrorHeader(), e.getErrorText());
        }
    }

    private void set(String header, String body) {
        mHeader = header;
        mBody = body;
    }

    @Override
    public final String getBody() {
        return mBody;
    }

    @Override
    public final String getHeader() {
        return mHeader;
    }
}
