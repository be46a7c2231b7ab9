/*
 * Runs requests on three worker threads and reports each outcome to a receiver. Each task is kept
 * in a map under an id built from the request, owner and receiver, so a second add with the same
 * id is ignored while the first is still there. A delayed task is first posted to the UI thread.
 * When that timer fires, the task is resubmitted to the workers with zero delay. Tasks are pooled
 * and leave the map when they finish, fail to submit, or are canceled.
 */
package tv.privara.frontstagesdk.requests.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.pool.PoolEntity;

public class RequestService {

    static final int EXECUTOR_THREAD_POOL_SIZE = 3;

    // worker threads run slightly below normal priority
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(EXECUTOR_THREAD_POOL_SIZE,
            new RequestServiceThreadFactory(4));

    private final PoolEntity.Pool<RequestTask> mTaskPool      = new PoolEntity.Pool<RequestTask>(6, true) {
        @Override
        public RequestTask newEntity() {
            return new RequestTask();
        }
    };
    /**
     * Tasks keyed by unique id. Every access in this class except getTaskCount synchronizes on
     * this map.
     */
    private final HashMap<String, RequestTask> mTasks = new HashMap<String, RequestTask>();

    /**
     * Holder class, so the single instance is created on the first call to getInstance.
     */
    private static final class RequestServiceHolder {
        private static final RequestService INSTANCE = new RequestService();
    }

    private RequestService() {
        //empty
    }

    /**
     * Also returns true when the id is already present; in that case no task is made and the given
     * request is not run. The task is in the map before it is submitted, so even a fast completion
     * finds it there to remove.
     */
    private boolean addRequest(final String ownerId, final String uniqueRequestId,
                               final BaseRequest<?> request, final long delay,
                               final RequestResultReceiver resultReceiver,
                               final long arg1, final int arg2) {
        if (TextUtils.isEmpty(uniqueRequestId)) {
            Log.e(Log.CONTROLLER, "Invalid request id for", request);
            return false;
        } // if

        RequestTask task = null;

        synchronized (mTasks) {
            if (!mTasks.containsKey(uniqueRequestId)) {
                task = obtainTask(ownerId, uniqueRequestId, request, resultReceiver, arg1, arg2);
                mTasks.put(uniqueRequestId, task);
            } // if
        } // synchronized

        if (task == null) {
            Log.w(Log.CONTROLLER, uniqueRequestId, "already exists");
            return true;
        } // if

        // Set before submitTask, which reads the delay to choose between the worker pool and the
        // delayed UI post.
        task.setDelay(delay);

        task.onSubmit();

        if (!submitTask(task)) {
            removeTask(task);
            return false;
        } // if

        return true;
    }

    /**
     * Concatenates the request id, then the owner's class name and hash, then the receiver's class
     * name and hash unless the receiver is the owner. For example, request id "R1" with owner Foo
     * of hash 42 gives "R1Foo42". Returns null when all three are null.
     */
    private static String buildUniquieId(final Object owner, final RequestResultReceiver resultReceiver, final BaseRequest<?> request) {
        StringBuilder sb = null;

        if (request != null) {
            sb = new StringBuilder(32);
            sb.append(request.getId());
        } // if

        if (owner != null) {
            if (sb == null) {
                sb = new StringBuilder(32);
            } // if

            sb.append(owner.getClass().getSimpleName());
            sb.append(owner.hashCode());
        } // if

        if (resultReceiver != null && owner != resultReceiver) {
            if (sb == null) {
                sb = new StringBuilder(32);
            } // if

            sb.append(resultReceiver.getClass().getSimpleName());
            sb.append(resultReceiver.hashCode());
        } // if

        return (sb != null) ? sb.toString() : null;
    }

    public static RequestService getInstance() {
        return RequestServiceHolder.INSTANCE;
    }

    private RequestTask obtainTask(final String ownerId, final String uniqueRequestId,
                                   final BaseRequest<?> request, final RequestResultReceiver resultReceiver,
                                   final long arg1, final int arg2) {
        RequestTask ret;

        ret = mTaskPool.obtain();
        ret.set(this, ownerId, uniqueRequestId, request, resultReceiver, arg1, arg2);

        return ret;
    }

    /**
     * The map entry is removed only if it still points to this task, because a cancel may already
     * have dropped it and a new task may now hold the same id. The task returns to the pool either
     * way.
     */
    private void removeTask(final RequestTask task) {
        synchronized (mTasks) {
            if (mTasks.get(task.mRequestId) == task) {
                mTasks.remove(task.mRequestId);
            } // if
        }

        mTaskPool.recycle(task);
    }

    /**
     * A task with no delay goes to the worker pool, and a delayed task is posted to the UI thread
     * with its delay. Returns false if neither accepts it.
     */
    private boolean submitTask(final RequestTask task) {
        if (!task.isPending()) {
            try {
                if (mExecutor.submit(task) != null) {
                    return true;
                } // if
            } catch (Exception e) {
                Log.e(Log.CONTROLLER, e);
            } // try-catch
        } else {
            if (MiscHelper.runOnUiThread(task, task.getDelay())) {
                Log.trace(Log.CONTROLLER, task, "delay:", task.getDelay());
                return true;
            } // if
        } // if


        Log.e(Log.CONTROLLER, task, "failed");
        return false;
    }

    public String addRequest(final BaseRequest<?> request, final RequestResultReceiver resultReceiver, final long arg1, final int arg2) {
        // The receiver doubles as the owner, so cancelRequestsByOwner(receiver) finds this
        // request.
        return addRequest(request, resultReceiver, arg1, arg2, resultReceiver);
    }

    public String addRequest(final BaseRequest<?> request, final RequestResultReceiver resultReceiver, final long arg1, final int arg2, final Object owner) {
        final String uniqueRequestId = buildUniquieId(owner, resultReceiver, request);
        // The owner id comes from the owner alone, or from the receiver when there is no owner.
        // This matches the id that cancelRequestsByOwner builds from the same object.
        final String uniqueOwnetId = buildUniquieId(((owner == null) ? resultReceiver : owner), null, null);
        final boolean isScheduled = addRequest(uniqueOwnetId, uniqueRequestId, request, 0, resultReceiver, arg1, arg2);

        return isScheduled ? uniqueRequestId : null;
    }

    public String addRequest(final BaseRequest<?> request, final RequestResultReceiver resultReceiver, final Object owner) {
        return addRequest(request, resultReceiver, 0, 0, owner);
    }

    /**
     * Tasks already running are flagged and finish on their thread without calling their
     * receivers, and removeTask then finds no entry for them.
     */
    public void cancelAllRequests() {
        Log.trace(Log.CONTROLLER);

        synchronized (mTasks) {
            for (Map.Entry<String, RequestTask> entry : mTasks.entrySet()) {
                entry.getValue().cancel();
            }
            mTasks.clear();
        }
    }

    public void cancelRequestsByIds(final List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        synchronized (mTasks) {
            for (String id : ids) {
                if (id != null) {
                    RequestTask task = mTasks.remove(id);
                    if (task != null) {
                        task.cancel();
                    } // if
                } // if
            } // for
        } // synchronized
    }

    public void cancelRequestsByIds(final String...ids) {
        synchronized (mTasks) {
            for (String id : ids) {
                if (id != null) {
                    RequestTask task = mTasks.remove(id);
                    if (task != null) {
                        task.cancel();
                    } // if
                } // if
            } // for
        } // synchronized
    }

    public void cancelRequestsByOwner(final Object owner) {
        Log.trace(Log.CONTROLLER);

        final String id = buildUniquieId(owner, null, null);

        Log.wIf(Log.CONTROLLER, id == null, "Invalid owner id");

        if (id != null) {
            Log.trace(Log.CONTROLLER, "Cancel requests from", id);

            synchronized (mTasks) {
                Iterator<Map.Entry<String, RequestTask>> iter = mTasks.entrySet().iterator();
                RequestTask task;

                while (iter.hasNext()) {
                    task = iter.next().getValue();
                    if (TextUtils.equals(id, task.mOwnerId)) {
                        task.cancel();
                        iter.remove();
                    } // if
                }
            }
        }
    }

    public int getTaskCount() {
        return mTasks.size();
    }

    /**
     * Called by a task after each run. A canceled task, or one that has just executed, is removed.
     * A delayed task whose timer fired is resubmitted with delay 0, so its next run executes the
     * request.
     */
    void onCompleted(final RequestTask task) {
        if (task.isCanceled() || task.isRunning()) {
            removeTask(task);
        } else { // if
            task.setDelay(0);
            if (!submitTask(task)) {
                removeTask(task);
            } // if
        } // if
    }

    /**
     * An empty id is replaced by one built as in addRequest. A supplied id still in the map counts
     * as a duplicate and is not scheduled again.
     */
    public String repeatRequest(BaseRequest<?> request, String uniqueReqId, long delay,
                                RequestResultReceiver resultReceiver, long arg1, int arg2, Object owner) {
        final String uniqueOwnetId = buildUniquieId(owner != null ? owner : resultReceiver, null, null);
        uniqueReqId = TextUtils.isEmpty(uniqueReqId) ? buildUniquieId(owner, resultReceiver, request) : uniqueReqId;

        final boolean isScheduled = addRequest(uniqueOwnetId, uniqueReqId, request, delay, resultReceiver, arg1, arg2);

        return isScheduled ? uniqueReqId : null;
    }
}
