/*
 * Estimates the offset between the device clock and a time server with one NTP exchange on UDP
 * port 123. execute clears the shared 48-byte packet and stamps it with the client mode, the
 * version and the local wall-clock send time. It then sends the packet and blocks on receive for
 * up to the timeout, reading the reply into the same buffer. The reply's originate, receive and
 * transmit timestamps feed the offset and round-trip formulas, and the results stay in fields that
 * the getters read until recycle zeroes them. A failure is logged and returns false, and earlier
 * results are left as they were.
 */
package tv.privara.frontstagesdk.requests;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.Log;

public class UtctimeRequest extends BaseRequest<Boolean> {
	
	public static final String NAME = "Utctime";
	
	public static final String NTP_HOST_1 = "pool.ntp.org";
	
	public static final int REQUEST_TIMEOUT_MILLIS = 2000;
	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;

	/**
	 * Results of the last successful execute, in milliseconds; mReplyTimeReference is on the
	 * elapsedRealtime clock, not wall time.
	 */
	private long mReplyUtctime;	
	private long mReplyTimeReference;
	private long mReplyClockOffset;
	private long mReplyRoundTripTime;
	
	private int mRequestTimeout;
	private String mRequestHost;
	/**
	 * One buffer serves as both the outgoing and the incoming packet, so each execute overwrites
	 * what the previous run left in it.
	 */
	private final byte[] mPacket; 
	
	/**
	 * Seconds between the NTP and Unix epochs; added when writing a timestamp and subtracted when
	 * reading one.
	 */
	private static final long SECS_FROM_1970_TO_1900 = 2208988800L;
	
	private static final int NTP_VERSION = 3;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int ORIGINATE_TIME_OFFSET = 24;

    
    /**
     * Reads four bytes as an unsigned big-endian 32-bit value. Each signed byte with the high bit
     * set is first mapped back into 128..255, so bytes FF 00 00 01 give 4278190081 rather than a
     * negative sum.
     */
    private long read32(byte[] buffer, int offset) {
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        
        // convert signed bytes to unsigned values
        if ((b0 & 0x80) == 0x80) {
                // msb == 1 -> negative
                b0 = (b0 & 0x7f) + 128;
        }
        
        if ((b1 & 0x80) == 0x80) {
                b1 = (b1 & 0x7f) + 128;
        }
        
        if ((b2 & 0x80) == 0x80) {
                b2 = (b2 & 0x7f) + 128;
        }
        
        if ((b3 & 0x80) == 0x80) {
                b3 = (b3 & 0x7f) + 128;
        }

        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8)+ (long) b3;
    }
    
    
    /**
     * Converts a 64-bit NTP timestamp (32-bit seconds plus a 32-bit binary fraction) to Unix
     * milliseconds. For example, a fraction of 0x80000000 adds 500 ms. fraction*1000 stays below
     * 2^42, so the long never overflows.
     */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return ((seconds - SECS_FROM_1970_TO_1900) * 1000)
                        + ((fraction * 1000L) / 0x100000000L);
    }
    
    
    private static void setNtpVersion(byte[] packet) {
        // Mode 3 goes in the low three bits and version 3 in bits 3-5, which gives 0x1B.
        packet[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
    }

    
    /**
     * Inverse of readTimeStamp: splits Unix milliseconds into NTP seconds and a 32-bit fraction,
     * so a 250 ms remainder gives 0x40000000. Only the top three fraction bytes carry time; the
     * last byte is filled with a random value.
     */
    private static void writeTimeStamp(byte[] packet, int offset, long utctime) {
            long seconds = utctime / 1000L;
            long fraction = ((utctime % 1000L) * 0x100000000L) / 1000L;
            
            seconds += SECS_FROM_1970_TO_1900;
            
            // write seconds in big endian format 
            packet[offset++] = (byte)(seconds >> 24);    
            packet[offset++] = (byte)(seconds >> 16);    
            packet[offset++] = (byte)(seconds >> 8); 
            packet[offset++] = (byte)(seconds >> 0); 
            
            // write fraction in big endian format
            packet[offset++] = (byte)(fraction >> 24);   
            packet[offset++] = (byte)(fraction >> 16);   
            packet[offset++] = (byte)(fraction >> 8);    

            // low order bits should be random data 
            packet[offset++] = (byte)(Math.random() * 255.0);    
    }

    
    public UtctimeRequest() {
        this(NTP_HOST_1, REQUEST_TIMEOUT_MILLIS);
    }
    
    
    public UtctimeRequest(String host) {
        this(host, REQUEST_TIMEOUT_MILLIS);
    }
    
    
    public UtctimeRequest(String host, int timeout) {
    	super(NAME);
    	
    	mPacket = new byte[NTP_PACKET_SIZE];
    	
    	setup(host, timeout);
    }
    
    
    /**
     * Takes effect on the next execute, so one instance can be reused with another host or
     * timeout.
     */
    public void setup(String host, int timeout) {
    	mRequestTimeout = timeout;
    	mRequestHost = host;
    }
    
    
	@Override
	public Boolean execute() {
		Log.trace(Log.REQUEST);
		
		DatagramSocket socket = null;

		try {
			byte[] ntpData = mPacket;
			// Clears leftovers from a previous reply so that unset header fields go out as zero.
			Arrays.fill(ntpData, 0, ntpData.length, (byte) 0);
			
	        socket = new DatagramSocket();
	        // Bounds the blocking receive below; a timeout throws and ends in the false result.
	        socket.setSoTimeout(mRequestTimeout);
	        InetAddress address = InetAddress.getByName(mRequestHost);
	        DatagramPacket request = new DatagramPacket(ntpData, ntpData.length, address, NTP_PORT);
	        
	        setNtpVersion(ntpData);
	        
	        // The wall-clock send time goes into the packet, and the monotonic reading lets the
	        // reply time be derived without being affected by wall-clock changes during the
	        // exchange.
	        long requestTicks = System.currentTimeMillis();
	        long requestTime = SystemClock.elapsedRealtime();
	        
	        writeTimeStamp(ntpData, TRANSMIT_TIME_OFFSET, requestTicks);
	
	        socket.send(request);
	    
	        // read the response
	        DatagramPacket response = new DatagramPacket(ntpData, ntpData.length);    
	        socket.receive(response);
	        
	        long responseTime = SystemClock.elapsedRealtime();
	        // Reply time on the wall-clock scale is the send time plus the monotonic duration.
	        // Sent at 1000 with 80 ms elapsed, it gives 1080.
	        long responseTicks = requestTicks + responseTime - requestTime;
	        
	        // extract the results
	        long originateTime = readTimeStamp(ntpData, ORIGINATE_TIME_OFFSET);
	        long transmitTime = readTimeStamp(ntpData, TRANSMIT_TIME_OFFSET);
	        long receiveTime = readTimeStamp(ntpData, RECEIVE_TIME_OFFSET);
	        
	        // Offset is ((T2-T1)+(T3-T4))/2, where T1 is the echoed originate time, T2 the server
	        // receive, T3 the server transmit and T4 the local reply time. With T1=1000, T2=1550,
	        // T3=1560 and T4=1080 this gives (550+480)/2=515 ms. The round trip removes the server
	        // hold time: 1080-1000-10=70.
	        long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTicks))/2;
	        long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
	        
	        // Estimated true time at the moment that mReplyTimeReference records on the
	        // elapsedRealtime clock.
	        mReplyUtctime = responseTicks + clockOffset;
			mReplyRoundTripTime = roundTripTime;
			mReplyTimeReference = responseTime;
			mReplyClockOffset = clockOffset;
	    	
			return Boolean.TRUE;

		} catch (Throwable t) {
			// Any failure, including name lookup, socket errors and the receive timeout, ends here
			// without touching the reply fields.
			Log.e(Log.REQUEST, t);
			return Boolean.FALSE;

		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Throwable t) {
					// ignore
				}
			}
		}
	}


	@Override
	public void recycle() {
		// Only the results are zeroed; host, timeout and packet are kept.
		mReplyTimeReference = 0;
		mReplyRoundTripTime = 0;
		mReplyUtctime = 0;
		mReplyClockOffset = 0;
	}
	

	public long getClockOffset() {
		return mReplyClockOffset;
	}


	public long getReplyTimeReference() {
		return mReplyTimeReference;
	}


	public long getReplyUtctime() {
		return mReplyUtctime;
	}


	public long getRoundTripTime() {
		return mReplyRoundTripTime;
	}
}
