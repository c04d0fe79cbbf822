package app.text;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;

/**
 * The TLS layer (component 8) against a JSSE server on 127.0.0.1 with a key pair of the test's own. SslContextManager's
 * trust check and a failed handshake's report stop at their hidden messages (see README).
 */
public class TlsTest {

  @Test
  public void tlsConnectionOnTheHandshakeThread() throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = getClass().getResourceAsStream("tls-local.p12")) {
      store.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store, "changeit".toCharArray());
    SSLContext serverContext = SSLContext.getInstance("TLS");
    serverContext.init(keys.getKeyManagers(), null, null);
    SSLServerSocket listener = (SSLServerSocket) serverContext.getServerSocketFactory()
        .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Thread server = new Thread(() -> {
      try (Socket s = listener.accept()) {
        byte[] b = new byte[4];
        int n = s.getInputStream().read(b);
        s.getOutputStream().write(("echo:" + new String(b, 0, n, "UTF-8")).getBytes("UTF-8"));
      } catch (Exception ignored) {
      }
    });
    server.setDaemon(true);
    server.start();
    try {
      // the caller's settings hand in a factory that trusts the test's server
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trust.init(store);
      SSLContext clientContext = SSLContext.getInstance("TLS");
      clientContext.init(null, trust.getTrustManagers(), null);
      EncodedStrings tls = new EncodedStrings(new SocketSession(null, null, null), null);
      tls.config = new SslConfig();
      tls.config.factory = clientContext.getSocketFactory();
      tls.timeout = 10000;
      // a connected socket is wrapped and its handshake runs on a HandshakeThread
      SSLSocket socket = tls.startHandshake(new Socket("127.0.0.1", listener.getLocalPort()), "127.0.0.1", listener.getLocalPort());
      socket.getOutputStream().write("ping".getBytes("UTF-8"));
      byte[] reply = new byte[9];
      int n = 0;
      while (n < 9) n += socket.getInputStream().read(reply, n, 9 - n);
      assertEquals("echo:ping", new String(reply, "UTF-8"));
      socket.close();
    } finally {
      listener.close();
    }
  }
}
