package tv.privara.frontstagesdk.requests.service;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

/**
 * Receives a request's result or error from the request service, together with its unique id and
 * the two caller values passed back unchanged.
 */
public interface RequestResultReceiver {
    public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode e, long arg1, int arg2);
    public void onRequestFinished(BaseRequest<?> request, String requestId, Object result, long arg1, int arg2);
}
