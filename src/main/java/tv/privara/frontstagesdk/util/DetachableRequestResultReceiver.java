/*
 * Wraps a request callback so that results reach the real receiver only while the request is not
 * canceled and the receiver is still reachable. The weak reference lets the receiver be collected
 * even while requests still hold this wrapper. Once the receiver is collected, or after destroy,
 * every callback is dropped silently.
 */
package tv.privara.frontstagesdk.util;

import java.lang.ref.WeakReference;

import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * Проверяет хозяина и canceled request. Обеспечивает доставку только актульных результатов запроса
 */
public class DetachableRequestResultReceiver implements RequestResultReceiver {
    private final WeakReference<RequestResultReceiver> mReceiverRef;

    public DetachableRequestResultReceiver(RequestResultReceiver receiver) {
        mReceiverRef = new WeakReference<RequestResultReceiver>(receiver);
    }

    /**
     * The strong reference is taken before clear because get returns null afterwards. The owner
     * passed to cancelRequestsByOwner must be the wrapped receiver, not this wrapper.
     */
    public void destroy() {
        RequestResultReceiver receiver = mReceiverRef.get();
        mReceiverRef.clear();
        if(receiver != null)
            RequestManager.cancelRequestsByOwner(receiver);
    }

    @Override
    public void onRequestError(BaseRequest<?> request, String tag,
                               ExceptionWithErrorCode error, long elapsedTime, int httpCode) {
        if(request.isCanceled())
            return;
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
}
