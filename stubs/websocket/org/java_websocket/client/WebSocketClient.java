// Stands in for the forked Java-WebSocket 1.3.x client base class (protected engine/socket/istream,
// makeConnection, connectWithHandshake, sendBuffer, onConnectionError), which no release has.
// Built on the library's WebSocketImpl engine; it shadows the library's own class of this name.
// The subclass drives the I/O: this class connects, queues frames and forwards the engine events.
package org.java_websocket.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.HandshakeImpl1Client;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;

public abstract class WebSocketClient extends WebSocketAdapter {
  protected final URI uri;
  protected final WebSocketImpl engine;
  protected Socket socket;
  protected InputStream istream;
  private OutputStream ostream;
  private final Map<String, String> headers;
  private final int connectTimeout;

  public WebSocketClient(URI serverUri, Draft draft, Map<String, String> httpHeaders, int connectTimeout) {
    this.uri = serverUri;
    this.headers = httpHeaders;
    this.connectTimeout = connectTimeout;
    this.engine = new WebSocketImpl(this, draft);
  }

  public URI getURI() {
    return uri;
  }

  public WebSocket.READYSTATE getReadyState() {
    return engine.getReadyState();
  }

  /**
   * Abstract here; Java-WebSocket's client starts its own reading and writing threads in connect.
   */
  public abstract void connect();

  public abstract boolean connectBlocking();

  public abstract void closeBlocking();

  /** Queues a normal close; the subclass writes it out. */
  public void close() {
    engine.close(CloseFrame.NORMAL);
  }

  /** Queues a text frame; the subclass writes it out. */
  public void send(String text) {
    engine.send(text);
  }

  public void send(ByteBuffer data) {
    engine.send(data);
  }

  public void send(byte[] data) {
    engine.send(data);
  }

  /** Opens the TCP connection to the URI's host and port. */
  protected void makeConnection() throws IOException {
    socket = new Socket();
    socket.connect(new InetSocketAddress(uri.getHost(), getPort()), connectTimeout);
    istream = socket.getInputStream();
    ostream = socket.getOutputStream();
  }

  /**
   * Connects and queues the opening handshake. A failure goes to onConnectionError, the engine is
   * closed as never connected and false is returned.
   */
  protected boolean connectWithHandshake() {
    try {
      makeConnection();
      HandshakeImpl1Client handshake = new HandshakeImpl1Client();
      String path = uri.getRawPath();
      String query = uri.getRawQuery();
      handshake.setResourceDescriptor((path == null || path.isEmpty() ? "/" : path)
          + (query != null ? "?" + query : ""));
      int port = getPort();
      handshake.put("Host", uri.getHost() + (port != 80 ? ":" + port : ""));
      if (headers != null) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
          handshake.put(header.getKey(), header.getValue());
        }
      }
      engine.startHandshake(handshake);
      return true;
    } catch (Exception e) {
      onConnectionError(e);
      engine.closeConnection(CloseFrame.NEVER_CONNECTED, e.getMessage());
      return false;
    }
  }

  /** Writes one queued buffer to the socket. */
  protected void sendBuffer(ByteBuffer buffer) throws IOException, InterruptedException {
    ostream.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
    ostream.flush();
  }

  private int getPort() {
    // Defaults to 80 for every scheme; Java-WebSocket's client uses 443 when the scheme is wss.
    return uri.getPort() != -1 ? uri.getPort() : 80;
  }

  public abstract void onOpen(ServerHandshake handshakedata);

  public abstract void onMessage(String message);

  public abstract void onClose(int code, String reason, boolean remote);

  public abstract void onError(Exception ex);

  /** Called when the connection or the handshake could not be started. */
  public void onConnectionError(Exception ex) {
    onError(ex);
  }

  @Override
  public final void onWebsocketMessage(WebSocket conn, String message) {
    onMessage(message);
  }

  /**
   * Binary messages are dropped here; Java-WebSocket's client passes them on to
   * onMessage(ByteBuffer).
   */
  @Override
  public final void onWebsocketMessage(WebSocket conn, ByteBuffer blob) {
  }

  @Override
  public final void onWebsocketOpen(WebSocket conn, Handshakedata handshake) {
    onOpen((ServerHandshake) handshake);
  }

  @Override
  public final void onWebsocketClose(WebSocket conn, int code, String reason, boolean remote) {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      onError(e);
    }
    onClose(code, reason, remote);
  }

  @Override
  public void onWebsocketClosing(WebSocket conn, int code, String reason, boolean remote) {
  }

  @Override
  public void onWebsocketCloseInitiated(WebSocket conn, int code, String reason) {
  }

  @Override
  public final void onWebsocketError(WebSocket conn, Exception ex) {
    onError(ex);
  }

  @Override
  public void onWriteDemand(WebSocket conn) {
  }

  @Override
  public InetSocketAddress getLocalSocketAddress(WebSocket conn) {
    return socket != null ? (InetSocketAddress) socket.getLocalSocketAddress() : null;
  }

  @Override
  public InetSocketAddress getRemoteSocketAddress(WebSocket conn) {
    return socket != null ? (InetSocketAddress) socket.getRemoteSocketAddress() : null;
  }
}
