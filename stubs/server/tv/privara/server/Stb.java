// Stands in for the set-top box on 127.0.0.1: answers the app's UDP hello with its address card and
// takes the WebSocket play frames ("continue on TV"), recording each one.
package tv.privara.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Stb {

    private final int mUdpPort, mReplyPort;
    private final String mMac, mVendor;
    private final List<String> mFrames = Collections.synchronizedList(new ArrayList<String>());
    private final WebSocketServer mWs;
    private final CountDownLatch mWsStarted = new CountDownLatch(1);
    private DatagramSocket mUdp;

    public Stb(int udpPort, int replyPort, int wsPort, String mac, String vendor) {
        mUdpPort = udpPort;
        mReplyPort = replyPort;
        mMac = mac;
        mVendor = vendor;
        mWs = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPort)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) {
                mFrames.add(message);
                System.out.println("STB play frame: " + message);
            }
            @Override public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }
            @Override public void onStart() { mWsStarted.countDown(); }
        };
    }

    /** The play frames received so far, e.g. {"play":"live","id":7,"pos":0}. */
    public List<String> getFrames() { return new ArrayList<>(mFrames); }

    public void start() throws Exception {
        mUdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), mUdpPort));
        mWs.start();
        // the server sets up its selector on its own thread; a stop before that would find none
        mWsStarted.await(5, TimeUnit.SECONDS);
        Thread t = new Thread(this::answerHellos, "stb-udp");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws Exception {
        mUdp.close();
        mWs.stop();
    }

    // {"hello":<household>} -> {"hello":<household>,"macaddr":..,"vendor":..} sent to the app's receive port
    private void answerHellos() {
        byte[] buf = new byte[1024];
        while (!mUdp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                mUdp.receive(in);
                JSONObject hello = new JSONObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                byte[] out = new JSONObject().put("hello", hello.getLong("hello")).put("macaddr", mMac).put("vendor", mVendor)
                        .toString().getBytes(StandardCharsets.UTF_8);
                mUdp.send(new DatagramPacket(out, out.length, in.getAddress(), mReplyPort));
            } catch (Exception e) {
                if (!mUdp.isClosed()) e.printStackTrace();
            }
        }
    }
}
