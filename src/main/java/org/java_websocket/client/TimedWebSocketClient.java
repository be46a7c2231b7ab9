package org.java_websocket.client;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * <p>A WebSocketClient that provides blocking calls.</p>
 *
 * <p><b><i>This class does not send messages in the background</i></b>: queued data is written
 * out on the calling thread by { send(...) }, { connectBlocking() } and { closeBlocking() }.</p>
 */
public abstract class TimedWebSocketClient extends WebSocketClient {
  protected final int mReadTimeoutMillis;

  /////////////////////////////////////////////////////////////
  // Constructors & Initialization ////////////////////////////
  /////////////////////////////////////////////////////////////

  /**
   * @param   serverUri the URI of the server to connect to
   * @param   draft     the draft to use for the WebSocket connection
   * @param   extraHeaders
   * @param   connectTimeout
   */
  public TimedWebSocketClient(
      URI serverUri,
      Draft draft,
      Map<String, String> extraHeaders,
      int connectTimeout) {
    this(serverUri, draft, extraHeaders, connectTimeout, /* readTimeout= */ 0);
  }

  /**
   * @param   serverUri the URI of the server to connect to
   * @param   draft     the draft to use for the WebSocket connection
   * @param   extraHeaders
   * @param   connectTimeout
   * @param   readTimeout the socket read timeout (SO_TIMEOUT; in ms) to set on the socket; only
   * applied when greater than 0
   */
  public TimedWebSocketClient(
      URI serverUri,
      Draft draft,
      Map<String, String> extraHeaders,
      int connectTimeout,
      int readTimeout) {
    super(serverUri, draft, extraHeaders, connectTimeout);
    mReadTimeoutMillis = readTimeout;
  }

  /**
   * <p>Calls closeBlocking().</p>
   */
  @Override
  public void close() {
    closeBlocking();
  }

  /**
   * <p>Closes the connection normally in a blocking fashion.</p>
   *
   * <p>Errors while flushing or reading are passed to onError and the connection is closed
   * abnormally.</p>
   */
  @Override
  public void closeBlocking() {
    // Skips when a close is already in progress, so a second call neither sends another close
    // frame nor reads again.
    if (getReadyState() != WebSocket.READYSTATE.CLOSING) {
      engine.close(1000);
      // The engine only enters CLOSING when it queued a close frame; in any other state there is
      // nothing to flush or wait for.
      if (getReadyState() == WebSocket.READYSTATE.CLOSING) {
        // flush all data
        try {
          sendAllData();
          // read the closing handshake
          recvDataWithState();
        } catch (Exception e) {
          onError(e);
          // 1006 marks an abnormal closure, used because the closing handshake could not finish.
          engine.closeConnection(1006, e.getMessage());
        }
      }
    }
  }

  @Override
  protected void makeConnection() throws IOException {
    super.makeConnection();
    // Zero or a negative value leaves the socket's default read timeout, which the delegating
    // constructor relies on by passing 0.
    if (mReadTimeoutMillis > 0) {
      socket.setSoTimeout(mReadTimeoutMillis);
    }
  }

  /**
   * Calling this method results in an UnsupportedOperationException; use connectBlocking()
   * instead.
   */
  @Override
  public void connect() {
    // Refused because connect would leave nothing to drive the exchange; this class does all I/O
    // on the caller's thread.
    throw new UnsupportedOperationException();
  }

  /**
   * <p>Connects to the URI that this was configured with in a blocking fashion.</p>
   *
   * <p>If an exception occurs while exchanging data after the handshake, it is passed to onError
   * and the connection is closed abnormally.</p>
   *
   * @return whether the connection is open.
   */
  @Override
  public boolean connectBlocking() {
    boolean connected = super.connectWithHandshake();
    if (connected) {
      // Only proceed while the engine is still waiting on the handshake reply; the queued request
      // is written and the reply read here on the calling thread.
      if (getReadyState() == WebSocket.READYSTATE.NOT_YET_CONNECTED) {
        try {
          sendAllData();
          recvDataWithState();
          return engine.isOpen();
        } catch (Exception e) {
          onError(e);
          engine.closeConnection(1006, e.getMessage());
        }
      }
    }
    return engine.isOpen();
  }

  /**
   * <p>Reads from the socket and decodes the received data until the ready state changes or the
   * end of the stream is reached.</p>
   *
   * @throws IOException
   */
  protected void recvDataWithState() throws IOException {
    byte[] buffer = new byte[WebSocketImpl.RCVBUF];

    WebSocket.READYSTATE state = getReadyState();
    while (true) {
      // Blocks until data arrives; when a read timeout is set, a stalled peer makes this throw
      // instead of waiting forever.
      int read = istream.read(buffer);
      // End of stream returns without a state change, so callers read the state again rather than
      // assuming the step finished.
      if (read == -1) {
        return;
      }

      engine.decode(ByteBuffer.wrap(buffer, 0, read));
      // Stop once one decoded chunk moves the ready state away from the state seen on entry, e.g.
      // NOT_YET_CONNECTED to OPEN after the handshake reply, or CLOSING to CLOSED after the close
      // frame; otherwise the loop would keep blocking on read.
      if (getReadyState() != state) {
        break;
      }
    }
  }

  /**
   * Calls sendAllData and passes any exception to onError.
   */
  protected void safeSendAllData() {
    try {
      sendAllData();
    } catch (Exception e) {
      // Send errors go to onError and are not thrown, so callers of send never see them.
      onError(e);
    }
  }

  /**
   * Sends <var>text</var> to the other end, then writes out all queued data.
   */
  @Override
  public void send(String text) {
    super.send(text);
    safeSendAllData();
  }

  /**
   * Sends {@code data} to the other end, then writes out all queued data.
   */
  @Override
  public void send(ByteBuffer data) {
    super.send(data);
    safeSendAllData();
  }

  /**
   * Sends {@code byte[]} to the other end, then writes out all queued data.
   */
  @Override
  public void send(byte[] data) {
    super.send(data);
    safeSendAllData();
  }

  /**
   * <p>Writes out all buffers currently queued by the engine.</p>
   */
  protected void sendAllData() throws IOException, InterruptedException {
    ByteBuffer buffer;
    // Take all available data and send it out
    while ((buffer = takeBuffer()) != null) {
      sendBuffer(buffer);
    }
  }

  // Returns the next queued buffer without waiting, or null if there is none
  protected ByteBuffer takeBuffer() throws InterruptedException {
    // A zero timeout makes poll return at once, so sendAllData ends when the queue is empty rather
    // than waiting.
    return engine.outQueue.poll(/* timeout= */ 0, TimeUnit.MILLISECONDS);
  }

  @Override
  public void onOpen(ServerHandshake handshakedata) {}

  @Override
  public void onMessage(String message) {}

}
