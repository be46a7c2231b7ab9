/*
 * Extends the result callbacks with one made when the request is queued, before it runs.
 */
package tv.privara.frontstagesdk.requests.service;

public interface RequestResultReceiver2 extends RequestResultReceiver {
    public void onRequestSubmit(BaseRequest<?> request, String requestId, long arg1, int arg2);
}
