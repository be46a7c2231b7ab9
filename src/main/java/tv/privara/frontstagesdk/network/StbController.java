/*
 * Tracks one set-top box address and whether the last ping to it succeeded, and separately
 * discovers boxes that announce themselves over UDP. setAddress checks the IPv4 string and then
 * schedules a ping on the UI thread. The ping result comes back through onRequestFinished or
 * onRequestError, which change mConnState only when the request id matches the pending ping, and
 * then notify the weakly held Listener. startUDP starts discovery: a background thread receives
 * JSON datagrams into mAvailableStb, a repeating hello runs on the Gdx thread, and a delayed check
 * reports an empty list if nothing arrived; stopUDP closes the socket and cancels both Gdx tasks.
 */
package tv.privara.frontstagesdk.network;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.model.StbModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Ipv4AddressValidator;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.UiRequestResultReceiver;

/**
 * Проверяет связь с STB пингом и ищет доступные STB по UDP.
 * При ошибке пинга соединение переходит в состояние UNKNOWN, при успехе - в PINGED.
 */
public class StbController implements RequestResultReceiver {
	
	/**
	 * UNKNOWN is the starting state and the state after reset or a failed ping; PINGED follows
	 * only a finished ping whose id matches mPingRequestId.
	 */
	private enum ConnState {
		UNKNOWN, PINGED
	}
	
	public interface StbAvailableListener {
		public void onStbAvailable(List<StbModel> availableStb);
	}
	
	public interface Listener {
		public void onStbStateChanged(StbController controller);
	}

	/**
	 * Port, hello interval and not-found delay are read once from integer resources when the class
	 * loads; the two delays go to GdxHelper.runOnGdxThread as its delay argument.
	 */
	private static final int PORT = MiscHelper.getInt(R.integer.udp_receive_port);
	private static final int SEND_INTERVAL = MiscHelper.getInt(R.integer.udp_send_interval);
	private static final int NOT_FOUND_DELAY = MiscHelper.getInt(R.integer.udp_not_found_delay);
	
	/**
	 * Volatile because it is written on the UI thread and read from caller threads; null makes
	 * getAddress reload it from SharedPrefs.
	 */
	private volatile String mAddress;
	private volatile ConnState mConnState = ConnState.UNKNOWN;
	private WeakReference<Listener> mListenerRef;
	private UiRequestResultReceiver mResultReceiver;
	/**
	 * Id of the ping in flight, or null; results for any other id are ignored, so an older ping
	 * that was replaced cannot change the state.
	 */
	private String mPingRequestId;
	
	private StbAvailableListener mStbAvailableListener = null;
	/**
	 * Synchronized because the receive thread adds to it while Gdx-thread code and
	 * getAvailableStbs copy it; listeners always get a new ArrayList copy.
	 */
	private Set<StbModel> mAvailableStb = Collections.synchronizedSet(new HashSet<StbModel>());
	/**
	 * Created by the receive thread and closed by stopUDP; closing it is what ends the receive
	 * loop.
	 */
	private DatagramSocket mSocket = null;
	
	private Runnable mUDPReceiveRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Logged at the top of each outer pass: first as the start text, later as the text of
			// the last IOException.
			String stopMessage = "";
			try {
				// If binding fails, for example because the port is in use, the thread logs and
				// exits; hellos and the not-found check still run.
				mSocket = new DatagramSocket(PORT);
				stopMessage = "udp receive thread start";
			} catch (SocketException e) {
				Log.e(Log.NETWORK, "udp receive thread error: " + e);
				return;
			}
			
			// после ошибки приёма сообщение логируется и приём продолжается, пока сокет не закрыт
			receiveLoop:
			while (true) {
				Log.i(Log.NETWORK, stopMessage);
				// When stopUDP closes the socket, the blocked receive throws; the catch jumps to
				// receiveLoop, which logs the stop text, finds the socket closed and leaves via
				// break.
				while(!mSocket.isClosed()) {
					try {
						// Each datagram gets a new 1024-byte buffer; a longer datagram is cut to
						// 1024 bytes, and getLength gives the bytes actually received.
						byte[] buffer = new byte[1024];
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						mSocket.receive(packet);
						
						String str = new String(packet.getData(), 0, packet.getLength());
						String senderAddress = packet.getAddress().getHostAddress();
						
						Log.i(Log.NETWORK, "received udp: " + str);
						
						StbModel stb = null;
						try {
							// A payload that StbModel cannot parse as JSON leaves stb null, and
							// the datagram is dropped; the sender's IP becomes the box address.
							stb = new StbModel(str);
							stb.setIpAddress(senderAddress);
						} catch (JSONException e) {
							// do with null
						}
						
						// Duplicates by StbModel equality are skipped, so the listener fires only
						// when the set grows; the null check runs on the Gdx thread, where stopUDP
						// may already have cleared the listener.
						if(stb != null && !mAvailableStb.contains(stb)) {							
							mAvailableStb.add(stb);
							GdxHelper.runOnGdxThread(new Runnable() {
								
								@Override
								public void run() {
									if(mStbAvailableListener != null)
										mStbAvailableListener.onStbAvailable(new ArrayList<StbModel>(mAvailableStb));
								}
							});
						}	
						
					} catch (IOException e) {
						// Any receive error lands here; if the socket is still open, the inner
						// loop resumes after the log.
						stopMessage = "udp receive thread stop: " + e;
						continue receiveLoop;
					}
				}
				mSocket.close();
				break;
			}
		}
	};
	
	private Runnable mUDPSendHelloRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reschedules itself after each send, so hellos repeat every SEND_INTERVAL until
			// stopUDP removes this runnable.
			RequestManager.sendUDPHello(this);
			
			GdxHelper.runOnGdxThread(this, SEND_INTERVAL);
		}
	};
	
	private Runnable mNotFoundRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Runs once after NOT_FOUND_DELAY and reports an empty list only if no box has been
			// found by then.
			if(mStbAvailableListener != null && mAvailableStb.isEmpty())
				mStbAvailableListener.onStbAvailable(Collections.<StbModel>emptyList());
		}
	};

	/**
	 * Package-private, so only classes in this package can create a controller.
	 */
	StbController() {
	}
	
	/**
	 * The field is nulled first, so getResultReceiver builds a new receiver for the next ping
	 * instead of reusing the destroyed one.
	 */
	private void clearResultReceiver() {
		DetachableRequestResultReceiver resultReceiver = mResultReceiver;
		mResultReceiver = null;
		if(resultReceiver != null)
			resultReceiver.destroy();
	}
	
	private Listener getListener() {
		return mListenerRef != null ? mListenerRef.get() : null;
	}
	
	private DetachableRequestResultReceiver getResultReceiver() {
		if(mResultReceiver == null)
			mResultReceiver = new UiRequestResultReceiver(this);
		return mResultReceiver;
	}
	
	private void onStateChanged() {
		Listener listener = getListener();
		if(listener != null)
			listener.onStbStateChanged(this);
	}
	
	// при смене адреса старый пинг отменяется, новый адрес сохраняется
	// и проверяется его работоспособность
	private void ping(final String address) {
		Log.trace(Log.CONTROLLER, getAddress(), mConnState);
				
		MiscHelper.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// The comparison ignores case; for a different address the pending ping is
				// cancelled and the new address is stored and persisted before the new ping.
				if(!address.equalsIgnoreCase(getAddress())) {
					RequestManager.cancelRequestsByIds(mPingRequestId);
					mPingRequestId = null;
					storeAddress(address);
				}
				
				// даже если адрес не сменился, запрос всё равно посылается
				mPingRequestId = RequestManager.pingStb(address, getResultReceiver(), StbController.this);
			}
		});
	}
	
	/**
	 * Keeps the field and SharedPrefs in step; reset passes null here.
	 */
	private void storeAddress(String address) {
		mAddress = address;
		SharedPrefs.setStbLastAddress(address);
	}
	
	public String getAddress() {
		if(mAddress == null)
			mAddress = SharedPrefs.getStbLastAddress("");
		
		return mAddress;
	}
	
	public List<StbModel> getAvailableStbs() {
		return new ArrayList<StbModel>(mAvailableStb);
	}
	
	public String getManualAddress() {
		return SharedPrefs.getStbManualAddress("");
	}
	
	public boolean isPinged() {
		return mConnState == ConnState.PINGED;
	}
	
	/** { @link RequestResultReceiver } **/
	
	@Override
	public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode e, long requestStartTime, int minorCommandId) {
		// Clearing the id together with the state change means a repeated callback for the same
		// request is ignored.
		if(requestId.equals(mPingRequestId)) {
			mConnState = ConnState.UNKNOWN;
			mPingRequestId = null;
			onStateChanged();
		}
	}
	
	@Override
	public void onRequestFinished(BaseRequest<?> request, String requestId, Object result, long requestStartTime, int resultFlags) {
		if(requestId.equals(mPingRequestId)) {
			mConnState = ConnState.PINGED;
			mPingRequestId = null;
			onStateChanged();
		}
	}
	
	/**
	 * Проверяет соединение с STB по текущему адресу.
	 * @return false, если адрес некорректен
	 */
	public boolean ping() {
		// Re-pings the current address; ping(String) sends even when the address is unchanged.
		return setAddress(getAddress());
	}
	
	public void reset() {
		Log.trace(Log.CONTROLLER);
		
		MiscHelper.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Runs on the UI thread like ping, so it is ordered with scheduled pings; clearing
				// mPingRequestId makes any in-flight ping result ignored.
				storeAddress(null);
				mConnState = ConnState.UNKNOWN;
				mPingRequestId = null;
				clearResultReceiver();
				onStateChanged();
			}
		});
	}
	
	public void resetUDP() {
		// Clears only the found boxes; the socket and the scheduled tasks keep running, so boxes
		// that answer again are added and reported again.
		mAvailableStb.clear();
	}
	
	public boolean setAddress(String address) {
		// Validation runs on the caller's thread; the ping is asynchronous, so true only means a
		// ping was scheduled.
		if(Ipv4AddressValidator.isAddressValid(address)) {
			ping(address);
			return true;
		} else {
			return false;
		}
	}
	
	public void setListener(Listener listener) {
		mListenerRef = new WeakReference<Listener>(listener);
	}
	
	public boolean setManualAddress(String address) {
		// The manual address is persisted only when it is valid.
		boolean valid = setAddress(address);
		if(valid)
			SharedPrefs.setStbManualAddress(address);
		return valid;
	}
	
	public void startUDP(StbAvailableListener listener) {
		mStbAvailableListener = listener;
		
		// Each call starts a new receive thread and a new hello chain.
		new Thread(mUDPReceiveRunnable).start();
		
		// The first hello is sent on the calling thread right away; later ones run on the Gdx
		// thread.
		mUDPSendHelloRunnable.run();
	
		GdxHelper.runOnGdxThread(mNotFoundRunnable, NOT_FOUND_DELAY);
	}
	
	public void stopUDP() {
		// The listener is cleared first so pending receive callbacks report nothing; mAvailableStb
		// is kept until resetUDP.
		mStbAvailableListener = null;

		if(mSocket != null && !mSocket.isClosed())
			mSocket.close();
		
		GdxHelper.removeRunnable(mUDPSendHelloRunnable);
		GdxHelper.removeRunnable(mNotFoundRunnable);
	}
}
