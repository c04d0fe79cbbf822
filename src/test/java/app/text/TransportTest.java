/*
 * Checks the UDP client and the configurable TLS socket factory against servers that the test
 * starts itself on the loopback interface. The UDP test runs a one-shot echo thread and collects
 * replies in a queue through the client's event sink. The TLS test relies on the package-private
 * helpers below. They load a PKCS12 key store from the test resources, start a one-connection TLS
 * echo server with its key, build a client context that trusts that key and exchange "ping" for
 * "echo:ping". TlsTest reuses the same helpers.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;

/** The transports against servers in the test, on loopback. */
public class TransportTest {

  @Test
  public void udpSendAndReceive() throws Exception {
    // Port 0 lets the system pick a free port, which the test reads back with getLocalPort.
    DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    Thread server = new Thread(() -> {
      try {
        // A datagram longer than 100 bytes would be cut off; "hello" fits.
        DatagramPacket in = new DatagramPacket(new byte[100], 100);
        echo.receive(in);
        // The reply goes to the sender's socket address, so it arrives on the client's own port.
        byte[] out = ("echo:" + new String(in.getData(), 0, in.getLength(), "UTF-8")).getBytes("UTF-8");
        echo.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
      } catch (Exception ignored) {
      }
    });
    server.start();
    BlockingQueue<String> received = new LinkedBlockingQueue<>();
    // Both callbacks feed the same queue, so an error shows in the failed assertion as "error"
    // plus its code rather than as a timeout.
    UdpClient client = new UdpClient(new EventSink() {
      public void onDataIn(byte[] data, String host, int port) {
        received.add(new String(data) + " " + host + ":" + port);
      }

      public void onError(int code, String message) {
        received.add("error " + code);
      }
    }, null);
    client.setHost("127.0.0.1");
    client.setPort(echo.getLocalPort());
    // The client is opened only after its host and port are set.
    client.setOpen(true);
    try {
      client.send("hello".getBytes(), 0, 5);
      // poll waits up to 10 seconds and returns null if nothing arrived, which fails the
      // comparison.
      assertEquals("echo:hello 127.0.0.1:" + echo.getLocalPort(), received.poll(10, TimeUnit.SECONDS));
    } finally {
      // Closing both sockets in finally releases their ports even when the assertion fails.
      client.setOpen(false);
      echo.close();
    }
  }

  @Test
  public void tlsConnectionToLocalServer() throws Exception {
    KeyStore store = localStore();
    SSLServerSocket listener = startTlsEcho(store);
    try {
      // protocol mask 0: the platform's protocols
      ConfigurableSslSocketFactory factory = new ConfigurableSslSocketFactory(null, 0, trusting(store).getSocketFactory());
      try (SSLSocket socket = (SSLSocket) factory.createSocket("127.0.0.1", listener.getLocalPort())) {
        assertEquals("echo:ping", ping(socket));
      }
    } finally {
      listener.close();
    }
  }

  /** The test's key store (src/test/resources/app/text/tls-local.p12). */
  static KeyStore localStore() throws Exception {
    // The password given here also unlocks the private key in startTlsEcho, so the two must stay
    // in step.
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = TransportTest.class.getResourceAsStream("tls-local.p12")) {
      store.load(in, "changeit".toCharArray());
    }
    return store;
  }

  /** A JSSE server on loopback with the store's key that answers one read with "echo:" and what it read. */
  static SSLServerSocket startTlsEcho(KeyStore store) throws Exception {
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store, "changeit".toCharArray());
    SSLContext serverContext = SSLContext.getInstance("TLS");
    // Null trust managers and a null random source leave those parts of the server context to the
    // platform defaults.
    serverContext.init(keys.getKeyManagers(), null, null);
    SSLServerSocket listener = (SSLServerSocket) serverContext.getServerSocketFactory()
        .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Thread server = new Thread(() -> {
      // The server accepts exactly one connection, which try-with-resources closes after the
      // reply.
      try (Socket s = listener.accept()) {
        byte[] b = new byte[4];
        // A single read into a 4-byte buffer is enough for "ping"; the reply is "echo:" followed
        // by whatever this one read returned.
        int n = s.getInputStream().read(b);
        s.getOutputStream().write(("echo:" + new String(b, 0, n, "UTF-8")).getBytes("UTF-8"));
      } catch (Exception ignored) {
      }
    });
    // As a daemon, a thread still blocked in accept does not keep the JVM alive; closing the
    // listener ends it.
    server.setDaemon(true);
    server.start();
    return listener;
  }

  /** A client context that trusts the store's certificate. */
  static SSLContext trusting(KeyStore store) throws Exception {
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // Trust comes from the store's own certificate, which is the server's certificate, so the
    // handshake succeeds without any public authority.
    trust.init(store);
    SSLContext clientContext = SSLContext.getInstance("TLS");
    clientContext.init(null, trust.getTrustManagers(), null);
    return clientContext;
  }

  /** Sends "ping" and reads the 9-byte answer. */
  static String ping(Socket socket) throws Exception {
    socket.getOutputStream().write("ping".getBytes("UTF-8"));
    byte[] reply = new byte[9];
    int n = 0;
    while (n < 9) n += socket.getInputStream().read(reply, n, 9 - n);
    return new String(reply, "UTF-8");
  }
}
