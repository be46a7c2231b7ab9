/*
 * Toggles a network recording for a program. A confirmation popup may come first; then PvrCache
 * decides between rolling back an existing order and placing a new one, which may first need
 * payment confirmation. Placing runs order, then commit, as chained requests, each answered
 * through a Receiver that moves to the Gdx thread. Success calls the listener, then reloads the
 * PVR list into PvrCache before broadcasting the change; any failure logs, shows a popup and
 * reports ERROR.
 */
package tv.privara.frontstagesdk.util;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.members.SubscriptionPaymentConfirmation;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.program.methods.ProgramRecordMethodConfigurator;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * Orders and cancels network PVR recordings of programs. Results reach the listener on the Gdx
 * thread, and screens learn of the new PVR orders through message 7.
 */
public class RecordHelper {
    private static final String CONFIRM_TAG = PopupMessage.makeTag(RecordHelper.class, "CONFIRM_TAG");
    private static final String ERROR_TAG = PopupMessage.makeTag(RecordHelper.class, "ERROR_TAG");
    /** Service sign of network recordings, as in ProgramModel's service price map. */
    private static final String PVR_SERVICE = "PVR";

    public enum RecordResult {
        RECORDING,
        CANCELED,
        ERROR
    }

    public interface RecordingListener {
        void onResult(RecordResult result);
    }

    public static void switchRecording(GLListener glListener, ProgramModel program, RecordingListener listener) {
        switchRecording(glListener, program, listener, true);
    }

    /**
     * Cancels the program's recording when PvrCache holds an order for it, otherwise orders one.
     * With confirm the Record tab's cost popup asks first. A paid order also asks for the main
     * member's PIN when the policy wants payments confirmed.
     */
    public static void switchRecording(final GLListener glListener, final ProgramModel program,
                                       final RecordingListener listener, boolean confirm) {
        if (confirm) {
            final ProgramRecordMethodConfigurator texts = new ProgramRecordMethodConfigurator(program, glListener);
            PopupMessagesController.show(texts.getHeader(), texts.getBody(), CONFIRM_TAG, new PopupMessage.MessageClickListener() {
                @Override
                public boolean onMessageClick(boolean confirmed, PopupMessage message) {
                    if (confirmed) {
                        // Accepting re-enters with confirm false and runs the real switch;
                        // declining does nothing, and the listener is never called.
                        switchRecording(glListener, program, listener, false);
                    }
                    return false;
                }
            });
            return;
        }
        // The cached order, not the server, decides the direction, so a stale PvrCache sends the
        // opposite request.
        final PvrOrderModel order = PvrCache.getInstance().getPvrOrder(program);
        if (order != null) {
            RequestManager.rollbackOrderPvr(order.orderId, order.memberId, new Receiver(glListener, listener) {
                @Override
                protected void onResult(Object result) {
                    // CANCELED is sent only after the rollback succeeds; finish then refreshes
                    // PvrCache.
                    finish(RecordResult.CANCELED);
                }
            }, RecordHelper.class);
        } else if (program.getServiceCost(PVR_SERVICE) != 0) {
            // Only the onGranted callback goes on to place the order.
            new SubscriptionPaymentConfirmation().confirmSubscription(true, new SubscriptionPaymentConfirmation.Callback() {
                @Override
                public void onGranted() {
                    justRecord(glListener, program.id, listener);
                }
            });
        } else {
            justRecord(glListener, program.id, listener);
        }
    }

    /**
     * Orders a recording and commits it; a failed commit rolls the order back.
     */
    public static void justRecord(final GLListener glListener, long programId, final RecordingListener listener) {
        // Step one creates the order; its result is cast to PvrOrderModel, whose orderId the
        // commit needs.
        RequestManager.orderPvr(programId, PVR_SERVICE, new Receiver(glListener, listener) {
            @Override
            protected void onResult(Object result) {
                final PvrOrderModel order = (PvrOrderModel) result;
                RequestManager.commitOrderPvr(order.orderId, new Receiver(glListener, listener) {
                    @Override
                    protected void onResult(Object result) {
                        finish(RecordResult.RECORDING);
                    }

                    @Override
                    protected void onError(ExceptionWithErrorCode e) {
                        // Rolls back the uncommitted order. With a null listener, the outcome of
                        // this rollback never reaches the caller and PvrCache is not reloaded,
                        // though a failure still shows a popup.
                        RequestManager.rollbackOrderPvr(order.orderId, order.memberId, new Receiver(glListener, null) {
                            @Override
                            protected void onResult(Object result) {
                            }
                        }, RecordHelper.class);
                        // The caller gets a single ERROR, for the commit failure.
                        super.onError(e);
                    }
                }, RecordHelper.class);
            }
        }, RecordHelper.class);
    }

    /**
     * Runs both callbacks on the Gdx thread. An error is shown and reported to the listener as
     * ERROR.
     */
    private static abstract class Receiver implements RequestResultReceiver {
        private final GLListener mGLListener;
        private final RecordingListener mListener;

        Receiver(GLListener glListener, RecordingListener listener) {
            mGLListener = glListener;
            mListener = listener;
        }

        protected abstract void onResult(Object result);

        /**
         * The commit receiver in justRecord calls this after starting its rollback, which keeps
         * the log, the popup and the ERROR report.
         */
        protected void onError(ExceptionWithErrorCode e) {
            Log.e(Log.GL, "PVR request failed: ", e);
            PopupMessagesController.show(e, ERROR_TAG);
            if (mListener != null) {
                mListener.onResult(RecordResult.ERROR);
            }
        }

        /**
         * Reports the result, then reloads the PVR orders into PvrCache and sends message 7 so
         * tabs and buttons read the new state.
         */
        protected void finish(RecordResult result) {
            // The listener runs before the list reload, so at that moment PvrCache may still hold
            // the old orders.
            if (mListener != null) {
                mListener.onResult(result);
            }
            // A null listener here means a failed reload shows a popup but sends no second result.
            RequestManager.getPvrList(new Receiver(mGLListener, null) {
                @Override
                @SuppressWarnings("unchecked")
                protected void onResult(Object orders) {
                    PvrCache.getInstance().setValue((List<PvrOrderModel>) orders);
                    // Sent only after PvrCache holds the new list, so handlers read fresh data.
                    mGLListener.propagateMessage(GLListener.MESSAGE_PVR_ORDERS_CHANGED);
                }
            }, RecordHelper.class);
        }

        @Override
        public void onRequestError(BaseRequest<?> request, String requestId, final ExceptionWithErrorCode e, long arg1, int arg2) {
            // Both callbacks are posted, so onResult and onError always run on the Gdx thread,
            // whichever thread the request answers on; the last two arguments are ignored.
            GdxHelper.runOnGdxThread(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }

        @Override
        public void onRequestFinished(BaseRequest<?> request, String requestId, final Object result, long arg1, int arg2) {
            GdxHelper.runOnGdxThread(new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        }
    }
}
