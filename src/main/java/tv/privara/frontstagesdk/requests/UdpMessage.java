/*
 * Sends a text payload as one UDP broadcast datagram on the configured port. The target is the
 * broadcast address of the current Wi-Fi subnet, derived from DHCP data. When no DHCP data is
 * available, a configured address is used instead.
 */
package tv.privara.frontstagesdk.requests;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

public class UdpMessage extends BaseRequest<Void> {

    private final static String NAME = "UDP";
    /**
     * Read once, from an integer resource, when the class is loaded.
     */
    private static final int PORT = MiscHelper.getInt(R.integer.udp_send_port);

    private final String mData;

    public UdpMessage(String data) {
        super(NAME, data);
        mData = data;
    }

    @Override
    public Void execute() {
        send(mData);
        Log.i(Log.NETWORK, "sent udp: " + mData);
        return null;
    }

    InetAddress getBroadcastAddress() throws UnknownHostException {
        WifiManager wifi = (WifiManager) TheApplication.getApp().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null) {
            // Without DHCP data the subnet cannot be derived, so the address comes from a string
            // resource.
            return InetAddress.getByName(TheApplication.getApp().getString(R.string.udp_broadcast_address));
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // The lowest-order byte of the int becomes the first octet, matching the byte order in
        // which the DHCP fields hold the address.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    public void send(String data) {
        try {
            DatagramSocket socket = new DatagramSocket();
            // Broadcasting must be enabled on the socket before a packet can go to a broadcast
            // address.
            socket.setBroadcast(true);
            // Encoded with the platform default charset.
            byte[] messageBytes = data.getBytes();
            DatagramPacket packet = new DatagramPacket(messageBytes, messageBytes.length, getBroadcastAddress(), PORT);
            socket.send(packet);
            socket.close();
        } catch(Throwable e) {
            // Socket and lookup failures are rethrown unchecked.
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
