/*
 * Builds exceptions from server error codes, giving one known code an upper-cased localized title
 * as its error text.
 */
package tv.privara.mobiletv;

import tj.ttmtv.R;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;

public final class MobileTVExceptionFactory implements ExceptionWithErrorCode.ExceptionFactory {

    private final static int HOUSEHOLD_IS_INACTIVE_ERROR = 102;

    @Override
    public ExceptionWithErrorCode createServerError(int errorCode, String errorMessage) {
        ExceptionWithErrorCode exception = new ExceptionWithErrorCode(errorCode);
        // Only code 102 gets custom text; any other code comes back with no text set here, and
        // errorMessage is not used.
        switch (errorCode) {
            case HOUSEHOLD_IS_INACTIVE_ERROR:
                exception.setErrorText(TextHelper.getString(R.string.error_102_title).toUpperCase());
                break;
        }

        return exception;
    }
}
