/*
 * One queued run of a request for the request service, pooled for reuse. run executes the request
 * unless the task is delayed or canceled. onCompleted then hands the task back to the service,
 * which resubmits or recycles it, and afterwards informs the receiver. A positive delay marks the
 * timer stage on the UI thread; zero or less marks the stage that executes.
 */
package tv.privara.frontstagesdk.requests.service;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;

import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.pool.PoolEntity;

final class RequestTask extends PoolEntity<RequestTask> implements Runnable {

    /**
     * Weak reference; if it has been cleared, the hand-back to the service is skipped.
     */
    volatile WeakReference<RequestService> mServiceRef;
    volatile boolean mIsCanceled;
    String mOwnerId;
    String mRequestId;
    RequestResultReceiver mReceiver;
    BaseRequest<?> mRequest;
    long mArg1;
    int mArg2;
    long mDelay;

    /**
     * Every field is copied first, because service.onCompleted may recycle this task and null them
     * before the receiver is called.
     */
    private void onCompleted(final Object result, final ExceptionWithErrorCode e) {
        final WeakReference<RequestService> ref = mServiceRef;
        final RequestService service = (ref != null) ? ref.get() : null;
        final boolean isPending = isPending();
        final boolean isCanceled = isCanceled();

        final int arg2 = mArg2;
        final long arg1 = mArg1;

        final String uniqueRequestId = mRequestId;
        final BaseRequest<?> request = mRequest;
        final RequestResultReceiver receiver = mReceiver;

        Log.traceIf(Log.CONTROLLER, isCanceled, this, "canceled");
        Log.traceIf(Log.CONTROLLER, isPending, this, "delay done", getDelay());

        if (service != null) {
            service.onCompleted(this);
        } // if

        // The receiver hears only from the executing stage, and only when the task is not
        // canceled; the delay stage stays silent.
        if (!isPending && !isCanceled && receiver != null) {
            try {
                if (e == null) {
                    receiver.onRequestFinished(request, uniqueRequestId, result, arg1, arg2);
                } else {
                    receiver.onRequestError(request, uniqueRequestId, e, arg1, arg2);
                } // if
            } catch (Throwable t) {
                // Receiver failures are logged here, so they do not escape into the worker or UI
                // thread.
                Log.e(Log.CONTROLLER, t);
            } // try-catch
        } // if
    }

    /**
     * Also cancels the request itself, so an execute that calls throwIfCanceled can stop early.
     */
    void cancel() {
        Log.w(Log.CONTROLLER, this);

        mIsCanceled = true;

        final BaseRequest<?> request = mRequest;
        if (request != null) {
            request.cancel();
        } // if
    }

    long getDelay() {
        return mDelay;
    }

    boolean isCanceled() {
        return mIsCanceled;
    }

    boolean isPending() {
        return (mDelay > 0);
    }

    /**
     * A negative delay counts as running, so such a task goes straight to the workers.
     */
    boolean isRunning() {
        return !isPending();
    }

    /**
     * Called by the service just before the task is handed to a thread. Only a
     * RequestResultReceiver2 is notified.
     */
    void onSubmit() {
        Log.wIf(Log.CONTROLLER, isCanceled(), this, "canceled");

        final RequestResultReceiver receiver = mReceiver;

        if (receiver instanceof RequestResultReceiver2) {
            try {
                ((RequestResultReceiver2)receiver).onRequestSubmit(mRequest, mRequestId, mArg1, mArg2);
            } catch (Throwable t) {
                Log.e(Log.CONTROLLER, t);
            } // try-catch
        } // if
    }

    @Override
    protected void recycle() {
        mServiceRef = null;
        mIsCanceled = false;
        mDelay = 0;

        mRequestId = null;
        mOwnerId = null;
        mReceiver = null;
        mRequest = null;
        mArg1 = 0;
        mArg2 = 0;

        super.recycle();
    }

    @Override
    public void run() {
        Log.wIf(Log.CONTROLLER, isCanceled(), this, "canceled");

        Object result = null;
        ExceptionWithErrorCode exception = null;

        // In the timer stage nothing executes; the task only completes so the service can resubmit
        // it.
        if (isRunning() && !isCanceled()) {
            try {
                result = mRequest.execute();
            } catch (CancellationException e) {
                // a canceled request completes without result or error
            } catch (ExceptionWithErrorCode e) {
                exception = e;
            } catch (Throwable t) {
                Log.e(Log.CONTROLLER, t);
                // Any other failure is logged and wrapped, so the receiver gets onRequestError
                // with it.
                exception = new ExceptionWithErrorCode(t);
            } // try-catch
        } // if

        onCompleted(result, exception);
    }

    /**
     * Fills a pooled task for a new run. The delay starts at 0 and is set separately by the
     * service.
     */
    public void set(final RequestService requestService, final String ownerId, final String uniqueRequestId,
                    final BaseRequest<?> request, final RequestResultReceiver resultReceiver,
                    final long arg1, final int arg2) {
        mServiceRef = new WeakReference<RequestService>(requestService);
        mIsCanceled = false;
        mDelay = 0;

        mRequestId = uniqueRequestId;
        mOwnerId = ownerId;
        mReceiver = resultReceiver;
        mRequest = request;
        mArg2 = arg2;
        mArg1 = arg1;
    }

    void setDelay(final long delay) {
        mDelay = delay;
    }

    @Override
    public String toString() {
        return new StringBuilder(Log.printRef(this)).append(mRequest).append(' ').append(mRequestId).toString();
    }
}
