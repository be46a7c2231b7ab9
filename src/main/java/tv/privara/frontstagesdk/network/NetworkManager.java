/*
 * Maps the active network to a NetworkStatus. While the monitor runs, it reacts to system
 * connectivity broadcasts and reports each status that differs from the last one seen. The last
 * status and the receiver are static state guarded by the class lock. The listener is held weakly,
 * so the caller must keep its own reference or it stops being told. Also reads the system HTTP
 * proxy settings and gives the retry delay.
 */
package tv.privara.frontstagesdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

/**
 * Tells the network status and reports its changes to a single listener on the main thread.
 */
public class NetworkManager {

	public interface ConnectivityListener {
		void onNetworkConnectivityChanged(NetworkStatus status);
	}

	/**
	 * Address of an HTTP proxy.
	 */
	public static class Proxy {
		public final String host;
		public final int port;

		public Proxy(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public String toString() {
			return host + ":" + port;
		}
	}

	/**
	 * Interval of repeated requests after a network error.
	 */
	private static final long RR_DELAY_MS = 10000;
	private static final int DEFAULT_PROXY_PORT = 80;

	private static WeakReference<ConnectivityListener> sListenerRef = new WeakReference<ConnectivityListener>(null);
	private static NetworkStatus sLastStatus;
	private static BroadcastReceiver sReceiver;

	private NetworkManager() {}

	/**
	 * Never null: no active or no connected network gives OFFLINE.
	 */
	public static NetworkStatus getNetworkStatus() {
		final ConnectivityManager cm = TheApplication.getConnectivityManager();
		final NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected())
			return NetworkStatus.OFFLINE;
		// Any other connected type, such as Bluetooth or VPN, counts as MOBILE.
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI: return NetworkStatus.WIFI;
			case ConnectivityManager.TYPE_ETHERNET: return NetworkStatus.ETHERNET;
			default: return NetworkStatus.MOBILE;
		}
	}

	/**
	 * The system HTTP proxy, or null when none is set.
	 */
	public static Proxy getHttpProxy() {
		final String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host))
			return null;
		try {
			// A missing port gives 80, and an unparsable one is logged and also gives 80.
			return new Proxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "" + DEFAULT_PROXY_PORT)));
		} catch (NumberFormatException e) {
			Log.e(Log.NETWORK, e);
			return new Proxy(host, DEFAULT_PROXY_PORT);
		}
	}

	public static long getRrDelayMillis() {
		return RR_DELAY_MS;
	}

	public static void setConnectivityListener(ConnectivityListener listener) {
		// Replaces any earlier listener; passing null stops the reports.
		sListenerRef = new WeakReference<ConnectivityListener>(listener);
	}

	/**
	 * Listens to connectivity broadcasts; notifyNow reports the current status at once, otherwise
	 * only changes are reported.
	 */
	public static synchronized void startNetworkMonitor(boolean notifyNow) {
		Log.trace(Log.NETWORK, notifyNow);
		// Null makes the first check always differ, so the current status gets reported; a real
		// status means only a later, different one is.
		sLastStatus = notifyNow ? null : getNetworkStatus();
		// Registered only once; a second start only resets the last status.
		if (sReceiver == null) {
			sReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					onStatusMaybeChanged();
				}
			};
			TheApplication.startReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		if (notifyNow)
			MiscHelper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onStatusMaybeChanged();
				}
			});
	}

	public static synchronized void stopNetworkMonitor() {
		Log.trace(Log.NETWORK);
		if (sReceiver != null) {
			// Broadcasts stop here, but sLastStatus keeps its value until the next start.
			TheApplication.stopReceiver(sReceiver);
			sReceiver = null;
		}
	}

	// Runs on the main thread
	private static void onStatusMaybeChanged() {
		final NetworkStatus status = getNetworkStatus();
		// The status is compared and stored under the class lock, so it does not interleave with a
		// restart resetting sLastStatus; the listener is called outside the lock.
		synchronized (NetworkManager.class) {
			if (status == sLastStatus)
				return;
			sLastStatus = status;
		}
		Log.i(Log.NETWORK, "Network:", status);
		final ConnectivityListener listener = sListenerRef.get();
		if (listener != null)
			listener.onNetworkConnectivityChanged(status);
	}
}
