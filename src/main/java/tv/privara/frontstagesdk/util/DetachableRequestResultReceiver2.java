/*
 * Works the same way as DetachableRequestResultReceiver, but for the RequestResultReceiver2
 * interface, which adds an onRequestSubmit callback. Each callback first drops canceled requests,
 * then forwards only if the weakly held receiver still exists, so neither the wrapper nor pending
 * requests keep the receiver alive.
 */
package tv.privara.frontstagesdk.util;

import java.lang.ref.WeakReference;

import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver2;

public class DetachableRequestResultReceiver2 implements RequestResultReceiver2 {
    private WeakReference<RequestResultReceiver2> mReceiverRef;

    public DetachableRequestResultReceiver2(RequestResultReceiver2 receiver) {
        mReceiverRef = new WeakReference<RequestResultReceiver2>(receiver);
    }

    /**
     * Cancels requests using the wrapped receiver as owner. It must be read before clear, because
     * every later get returns null.
     */
    public void destroy() {
        RequestResultReceiver2 receiver = mReceiverRef.get();
        mReceiverRef.clear();
        if(receiver != null)
            RequestManager.cancelRequestsByOwner(receiver);
    }

    @Override
    public void onRequestError(BaseRequest<?> request, String tag,
                               ExceptionWithErrorCode error, long elapsedTime, int httpCode) {
        if(request.isCanceled())
            return;
        // Assigning the RequestResultReceiver2 to a RequestResultReceiver variable compiles only
        // because the second interface extends the first. The error and finished paths use the
        // base type, and the submit path uses the extended one.
        RequestResultReceiver receiver = mReceiverRef.get();
        if(receiver != null)
            receiver.onRequestError(request, tag, error, elapsedTime, httpCode);
    }

    @Override
    public void onRequestFinished(BaseRequest<?> request, String tag, Object data,
                                  long elapsedTime, int httpCode) {
        if(request.isCanceled())
            return;
        RequestResultReceiver receiver = mReceiverRef.get();
        if(receiver != null)
            receiver.onRequestFinished(request, tag, data, elapsedTime, httpCode);
    }

    @Override
    public void onRequestSubmit(BaseRequest<?> request, String tag, long callTime, int callbackId) {
        if(request.isCanceled())
            return;
        RequestResultReceiver2 receiver = mReceiverRef.get();
        if(receiver != null)
            receiver.onRequestSubmit(request, tag, callTime, callbackId);
    }
}
