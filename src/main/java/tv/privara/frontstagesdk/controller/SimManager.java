/*
 * Wraps Android telephony for one process-wide SimManager. Static helpers read the SIM operator,
 * decide whether SMS can be used and turn SMS broadcast intents into SmsMessage arrays. Instance
 * methods send texts and register broadcast receivers for sent, delivered, incoming-SMS and
 * SIM-state actions, and each receiver passes its event to a listener held by weak reference.
 * Receiver fields are checked first without a lock and again under the instance lock, so
 * concurrent start calls register at most one SIM-state receiver and one incoming-SMS receiver.
 * The stop methods detach receivers under the lock and unregister them outside it.
 */
package tv.privara.frontstagesdk.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;

/**
 *
 * Helper class for SIM monitor
 */
public class SimManager {

	/**
	 * Custom actions are used for the PendingIntents handed to SmsManager, and the per-send
	 * receivers filter on the same strings.
	 */
	private static final String SMS_DELIVERED = "SMS_DELIVERED";
	private static final String SMS_SENT = "SMS_SENT";
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	/**
	 * Label used only in the log line of onSimStateChanged.
	 */
	private static final String SS = "ss";

	private static class SimManagerHolder {
		private static final SimManager sInstance = new SimManager();
	}

	/**
	 * Weak references mean that registering a listener does not keep it alive. Once it is
	 * collected, events are only logged.
	 */
	private volatile WeakReference<SimStateListener> mSimStateListenerRef;
	private volatile WeakReference<SmsListener> mSmsListenerRef;
	private volatile BroadcastReceiver mSimStateReceiver;
	private volatile BroadcastReceiver mObtainSmsReceiver;
	/**
	 * Receivers registered by sendSms that have not fired yet. They are guarded by the instance
	 * lock, and stopSmsMonitor swaps the whole set out.
	 */
	private volatile HashSet<BroadcastReceiver> mSendSmsReceivers;


	public interface SmsListener {
		void onSmsSent(int result);
		void onSmsDelivered(int result);
		void onSmsReceived(SmsMessage[] messages);
	}

	public interface SimStateListener {
		void onSimStateChanged();
	}

	private SimManager() {
	}

	public static SimManager getInstance() {
		return SimManagerHolder.sInstance;
	}

	/**
	 *
	 * @return sim operator code
	 */
	public static String getSimOperator() {
		TelephonyManager telMng = TheApplication.getTelephonyManager();
		Log.wIf(Log.CONTROLLER, telMng == null, "Invalid telephony manager");
		if (telMng != null) {
			try {
				// Any exception from the telephony call is logged and turned into null, the same
				// result as a missing manager.
				String simOperator = telMng.getSimOperator();
				Log.wIf(Log.CONTROLLER, TextUtils.isEmpty(simOperator), "Invalid sim operator");
				return simOperator;
			} catch (Exception e) {
				Log.e(Log.CONTROLLER, e);
				return null;
			}
		}
		return null;
	}

	public static String getSimOperatorName() {
		TelephonyManager telMng = TheApplication.getTelephonyManager();
		Log.wIf(Log.CONTROLLER, telMng == null, "Invalid telephony manager");
		if (telMng != null) {
			try {
				String simOpName = telMng.getSimOperatorName();
				Log.wIf(Log.CONTROLLER, TextUtils.isEmpty(simOpName), "Invalid sim operator name");
				return simOpName;
			} catch (Exception e) {
				Log.e(Log.CONTROLLER, e);
				return null;
			}
		}
		return null;
	}

	public static SmsMessage[] getSmsMessagesFromIntent(Intent data) {
		try {
			// The "pdus" extra holds one raw byte array per message part; a text split over three
			// parts gives three SmsMessage entries, in order.
			Object[] sms = (Object[]) data.getSerializableExtra("pdus");
			if (sms == null || sms.length == 0) {
				Log.w(Log.CONTROLLER, "Invalid sms pdus");
				return null;
			}
			SmsMessage[] msgs = new SmsMessage[sms.length];
			for (int i = 0; i < sms.length; i++) {
				SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) sms[i]);
				Log.trace(Log.CONTROLLER, smsMsg);
				msgs[i] = smsMsg;
			}
			return msgs;
		} catch (Exception e) {
			// A null intent or a bad cast ends here, so callers get null just as they do for
			// missing pdus.
			Log.e(Log.CONTROLLER, e);
		}
		return null;
	}

	/**
	 *
	 * @param resultCode value should be checked in broadcast receiver of the SMS_DELIVERED action
	 * @return successful delivery or no
	 */
	public static boolean isSmsDeliveredSuccessfully(int resultCode) {
		return Activity.RESULT_OK == resultCode;
	}

	/**
	 *
	 * @param resultCode value should be checked in broadcast receiver of the SMS_SENT action
	 * @return successful sending or no
	 */
	public static boolean isSmsSentSuccessfully(int resultCode) {
		return Activity.RESULT_OK == resultCode;
	}

	public static boolean isSmsServiceAvailable() {
		// The policy check comes first, so when it is disabled the SIM is never queried.
		if (!TheApplication.getPolicies().isSmsServiceEnabled()) {
			return false;
		}
		boolean rc = true;
		TelephonyManager telephonyMng = TheApplication.getTelephonyManager();
		Log.wIf(Log.CONTROLLER, telephonyMng == null, "Invalid telephony manager");
		if (telephonyMng != null) {
			int state = telephonyMng.getSimState();
			// Any state other than ready, such as absent or locked, makes SMS unavailable.
			rc = (state == TelephonyManager.SIM_STATE_READY); //the SIM is ready
			Log.wIf(Log.CONTROLLER, !rc, "Invalid sim state: ", state);
		} else {
			// No telephony manager: check whether any app can handle sms
			final Uri smsUri = Uri.parse("sms:test");
			final Intent testIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
			PackageManager pm = TheApplication.getAppContext().getPackageManager();
			rc = testIntent.resolveActivity(pm) != null;
		}
		return rc;
	}

	private void onSimStateChanged(BroadcastReceiver receiver, Intent data) {
		// Only the receiver's result code is logged; the listener is notified just of the change,
		// not of the new state.
		Log.d(Log.CONTROLLER, "Error=", receiver.getResultCode());
		Bundle bundle = data.getExtras();
		Log.dIf(Log.CONTROLLER, bundle != null, SS, "=", bundle);
		String simOp = getSimOperator();
		Log.d(Log.CONTROLLER, "Sim operator: ", simOp);
		SimStateListener listener = mSimStateListenerRef != null ? mSimStateListenerRef.get() : null;
		if (listener != null) {
			listener.onSimStateChanged();
		}
	}

	private void onSmsDelivered(BroadcastReceiver receiver, Intent data) {
		Log.d(Log.CONTROLLER, "Error=", receiver.getResultCode());
		SmsListener listener = mSmsListenerRef != null ? mSmsListenerRef.get() : null;
		if (listener != null) {
			listener.onSmsDelivered(receiver.getResultCode());
		}
	}

	private void onSmsReceived(BroadcastReceiver receiver, Intent data) {
		Log.d(Log.CONTROLLER, "Error=", receiver.getResultCode());
		SmsListener listener = mSmsListenerRef != null ? mSmsListenerRef.get() : null;
		if (listener != null) {
			// Parsing happens only when a listener is still alive, and a null result (no pdus or a
			// parse failure) is not passed on.
			SmsMessage[] sms = getSmsMessagesFromIntent(data);
			if (sms != null) {
				listener.onSmsReceived(sms);
			}
		}
	}

	private void onSmsSent(BroadcastReceiver receiver, Intent data) {
		Log.d(Log.CONTROLLER, "Error=", receiver.getResultCode());
		SmsListener listener = mSmsListenerRef != null ? mSmsListenerRef.get() : null;
		if (listener != null) {
			listener.onSmsSent(receiver.getResultCode());
		}
	}

	/**
	 * Removes the receiver from the set under the lock and unregisters it outside the lock. Each
	 * one-shot receiver calls this when it fires, and sendSms calls it after a failed send.
	 */
	private void removeSendSmsReceiver(BroadcastReceiver receiver) {
		synchronized (SimManager.this) {
			if (mSendSmsReceivers != null) {
				mSendSmsReceivers.remove(receiver);
			}
		}
		TheApplication.stopReceiver(receiver);
	}

	/**
	 * Returns true once the text is handed to SmsManager. The outcome arrives later through the
	 * listener's onSmsSent and, when requestDeliveryFlag is set, onSmsDelivered.
	 */
	public boolean sendSms(String phone, String msg, boolean requestDeliveryFlag, boolean startMonitor, SmsListener aListener) {
		Log.trace(Log.CONTROLLER);

		if (!isSmsServiceAvailable()) {
			Log.w(Log.CONTROLLER, "Can't send sms");
			return false;
		}
		// With startMonitor set, the listener also receives incoming texts; otherwise a non-null
		// listener only replaces the current SMS listener.
		if (startMonitor) {
			startSmsMonitor(aListener);
		} else if (aListener != null) {
			setSmsListener(aListener);
		}

		final BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent data) {
				Log.trace(Log.CONTROLLER);
				// The receiver unregisters itself before notifying, so each send reports its
				// result once.
				removeSendSmsReceiver(this);
				onSmsSent(this, data);
			}
		};
		BroadcastReceiver tmpDeliveredSmsReceiver = null;
		if (requestDeliveryFlag) {
			tmpDeliveredSmsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent data) {
					Log.trace(Log.CONTROLLER);
					removeSendSmsReceiver(this);
					onSmsDelivered(this, data);
				}
			};
		}
		// Final copy for use after the branch. It stays null when no delivery report was
		// requested.
		final BroadcastReceiver deliveredSmsReceiver = tmpDeliveredSmsReceiver;

		synchronized (SimManager.this) {
			if (mSendSmsReceivers == null) {
				mSendSmsReceivers = new HashSet<>(2);
			}
			// Tracked so that stopSmsMonitor can unregister receivers whose broadcast never
			// arrives.
			mSendSmsReceivers.add(sentSmsReceiver);
			mSendSmsReceivers.add(deliveredSmsReceiver);
		}

		Context ctx = TheApplication.getAppContext();
		// Both PendingIntents use request code 0 and no flags, and they differ only by action.
		final PendingIntent sentPendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(SMS_SENT), 0);
		final PendingIntent deliveredPendingIntent = requestDeliveryFlag ?
				PendingIntent.getBroadcast(ctx, 0, new Intent(SMS_DELIVERED), 0) : null;
		// Receivers are registered before the send starts, so an early result broadcast has a
		// receiver waiting.
		TheApplication.startReceiver(sentSmsReceiver, new IntentFilter(SMS_SENT));
		TheApplication.startReceiver(deliveredSmsReceiver, new IntentFilter(SMS_DELIVERED));

		try {
			Log.d(Log.CONTROLLER, "Sending sms: ", msg, " to: ", phone);
			SmsManager smsMng = SmsManager.getDefault();
			smsMng.sendTextMessage(phone, null, msg, sentPendingIntent, deliveredPendingIntent);

			return true;
		}
		catch (Exception e) {
			Log.e(Log.CONTROLLER, e);
			// On failure both per-send receivers are removed, so nothing keeps waiting for a
			// broadcast that will not come.
			removeSendSmsReceiver(sentSmsReceiver);
			removeSendSmsReceiver(deliveredSmsReceiver);
		}

		return false;
	}

	public void setSimStateListener(SimStateListener listener) {
		mSimStateListenerRef = new WeakReference<>(listener);
	}

	public void setSmsListener(SmsListener listener) {
		mSmsListenerRef = new WeakReference<>(listener);
	}

	public boolean startSimStateMonitor(SimStateListener listener) {
		Log.trace(Log.CONTROLLER);
		if (!TheApplication.getPolicies().isSmsServiceEnabled()) {
			return false;
		}
		// The listener is replaced even when the monitor is already running.
		if (listener != null) {
			setSimStateListener(listener);
		}
		// The unlocked check avoids the lock when a receiver exists; the locked check below stops
		// two callers from both creating one.
		if (mSimStateReceiver != null) {
			return true;
		}
		final BroadcastReceiver receiver;
		synchronized (SimManager.this) {
			if (mSimStateReceiver != null) {
				return true;
			}
			receiver = mSimStateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent data) {
					Log.trace(Log.CONTROLLER);
					String action = data.getAction();
					if (action.equals(SIM_STATE_CHANGED)) {
						onSimStateChanged(this, data);
					} else {
						Log.w(Log.CONTROLLER, "Unknown action=", action);
					}
				}
			};
		}
		// Registered outside the lock; only the caller that created the receiver reaches this
		// line.
		TheApplication.startReceiver(receiver, new IntentFilter(SIM_STATE_CHANGED));
		return true;
	}

	/** Starts SMS monitor. */
	public boolean startSmsMonitor(SmsListener listener) {
		Log.trace(Log.CONTROLLER);
		// Unlike the SIM-state monitor, this needs the full availability check (policy plus a
		// ready SIM, or an sms handler), not only the policy.
		if (!isSmsServiceAvailable()) {
			Log.w(Log.CONTROLLER, "Cant start incoming sms receiver");
			return false;
		}
		if (listener != null) {
			setSmsListener(listener);
		}
		if (mObtainSmsReceiver != null) {
			return true;
		}
		final BroadcastReceiver receiver;
		synchronized (SimManager.this) {
			if (mObtainSmsReceiver != null) {
				return true;
			}
			receiver = mObtainSmsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent data) {
					Log.trace(Log.CONTROLLER);
					String action = data.getAction();
					if (action.equals(SMS_RECEIVED)) {
						onSmsReceived(this, data);
					} else {
						Log.w(Log.CONTROLLER, "Unknown action=", action);
					}
				}
			};
		}
		TheApplication.startReceiver(receiver, new IntentFilter(SMS_RECEIVED));
		return true;
	}

	/**
	 * Stops sim state monitor
	 *
	 * @param clearListener if true the sim state listener reference is cleared
	 */
	public void stopSimStateMonitor(boolean clearListener) {
		Log.trace(Log.CONTROLLER);
		// The listener is cleared even when no receiver is running.
		if (clearListener) {
			setSimStateListener(null);
		}
		if (mSimStateReceiver == null) {
			return;
		}
		//remove sim state receiver
		BroadcastReceiver rcv = null;
		// The field is taken and nulled under the lock, so only one concurrent caller unregisters
		// this receiver.
		synchronized (SimManager.this) {
			if (mSimStateReceiver != null) {
				rcv = mSimStateReceiver;
				mSimStateReceiver = null;
			}
		}
		TheApplication.stopReceiver(rcv);
	}

	public void stopSmsMonitor(boolean clearListener) {
		Log.trace(Log.CONTROLLER);
		if (clearListener) {
			setSmsListener(null);
		}
		// Returns early only when neither the incoming-SMS receiver nor any pending send receivers
		// exist.
		if (mObtainSmsReceiver == null && mSendSmsReceivers == null) {
			return;
		}
		//remove receivers
		BroadcastReceiver rcv = null;
		HashSet<BroadcastReceiver> sendSmsReceivers = null;
		synchronized (SimManager.this) {
			if (mObtainSmsReceiver != null) {
				rcv = mObtainSmsReceiver;
				mObtainSmsReceiver = null;
			}
			// Pending send receivers are detached as a whole set, so a late sent or delivered
			// broadcast no longer reaches the listener.
			if (mSendSmsReceivers != null) {
				sendSmsReceivers = mSendSmsReceivers;
				mSendSmsReceivers = null;
			}
		}
		TheApplication.stopReceiver(rcv);
		if (sendSmsReceivers != null) {
			for (BroadcastReceiver broadcastReceiver : sendSmsReceivers) {
				TheApplication.stopReceiver(broadcastReceiver);
			}
			// The detached set is emptied after unregistering, since the field no longer refers to
			// it.
			sendSmsReceivers.clear();
		}
	}
}
