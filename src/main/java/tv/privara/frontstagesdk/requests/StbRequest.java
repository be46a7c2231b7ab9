/*
 * Opens a WebSocket to a set-top box address, optionally sends one text message, closes the
 * connection and returns the address. With no data it acts as a ping, and the request name records
 * which mode was chosen. Errors reported through the client's callbacks are stored in the client
 * and rethrown from execute, so callers see them as failures of the request.
 */
package tv.privara.frontstagesdk.requests;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.TimedWebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.Log;

public class StbRequest extends BaseRequest<String>{

    public static final String PING = "stbPing";
    public static final String DATA = "stbData";

    private final String mAddress;
    private final String mData;

    public StbRequest(String address, String data) {
        // A null data string makes this a ping named stbPing; any other value makes it a data
        // request named stbData.
        super(data != null ? DATA : PING, address);
        mAddress = address;
        mData = data;
    }

    @Override
    public String execute() {
        try {
            Log.traceIf(Log.REQUEST, mData == null, mAddress, "ping");
            Log.traceIf(Log.REQUEST, mData != null, mAddress, mData);
            StbClient stb = new StbClient(mAddress);
            // connectBlocking waits for the handshake. Only a successful connect leads to the
            // send, and close sits in finally so a failing send still closes the socket.
            if (stb.connectBlocking()) {
                try {
                    if (mData != null) {
                        stb.send(mData);
                    }
                } finally {
                    stb.close();
                }
            }
            // The outcome depends on whether a callback recorded an error, not on the connect
            // result, so a connect that reported no error returns the address.
            if (null != stb.getLastError()) {
                throw stb.getLastError();
            }
            return mAddress;
        } catch (Throwable e) {
            // Passes any throwable on unchanged, checked ones included, without wrapping.
            throw rethrow(e);
        }
    }

    public String getAddress() {
        return mAddress;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }


    /**
     * Takes its URI and headers from the config manager; the error callbacks keep an exception for
     * execute to inspect.
     */
    private static class StbClient extends TimedWebSocketClient {

        private Exception mLastError;

        public StbClient(String stbAddress) {
            this(TheApplication.getConfigManager().makeStbUri(stbAddress),
                 TheApplication.getConfigManager().makeStbConnHeaders());
        }

        public StbClient(URI serverUri, Map<String, String> httpHeaders) {
            // Uses the RFC 6455 protocol draft.
            super(serverUri, new org.java_websocket.drafts.Draft_6455(), httpHeaders, 8000, 8000);
        }

        public Exception getLastError() {
            return mLastError;
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            Log.trace(Log.REQUEST, getURI());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.trace(Log.REQUEST, getURI(), code, reason, "remote?", remote);
        }

        @Override
        public void onError(Exception ex) {
            Log.w(Log.REQUEST, ex);
            // A later error overwrites an earlier one, so only the last is kept.
            mLastError = ex;
        }

        @Override
        public void onConnectionError(Exception ex) {
            Log.w(Log.REQUEST, ex);
            mLastError = ex;
        }
    }
}
