package tv.privara.frontstagesdk.util;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/** Helper class. Instance of this class run onRequestError() and onRequestFinished()
    methods of base class on UI thread.
*/
public class UiRequestResultReceiver extends DetachableRequestResultReceiver {

    /**
     * Wraps the given receiver; both result callbacks are posted to the UI thread before being
     * passed on.
     */
    public UiRequestResultReceiver(RequestResultReceiver receiver)  {
        super(receiver);
    }

    /** Overridden to run the {@link #onRequestError()} method on UI thread.
    */
    @Override
    public void onRequestError(
        final BaseRequest<?> request,
        final String requestId,
        final ExceptionWithErrorCode exception,
        final long timestampNs,
        final int tag
    ) {
        // The call is posted rather than made directly, so it runs later on the UI thread and not
        // on the thread that reported the error.
        MiscHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiRequestResultReceiver.super.onRequestError(request, requestId, exception, timestampNs, tag);
            }
        });
    }

    /** Overridden to run the {@link #onRequestFinished()} method on UI thread.
    */
    @Override
    public void onRequestFinished(
        final BaseRequest<?> request,
        final String requestId,
        final Object result,
        final long timestampNs,
        final int tag
    ) {
        // Posted to the UI thread like the error callback, so the result is delivered
        // asynchronously.
        MiscHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiRequestResultReceiver.super.onRequestFinished(request, requestId, result, timestampNs, tag);
            }
        });
    }


}
