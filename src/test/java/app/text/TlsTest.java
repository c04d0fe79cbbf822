package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.junit.Test;

/** The TLS layer (component 8) against a JSSE server on 127.0.0.1 with a key pair of the test's own. */
public class TlsTest {

  static SSLServerSocket localServer() throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = TlsTest.class.getResourceAsStream("tls-local.p12")) {
      store.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store, "changeit".toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), null, null);
    SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory()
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
    return listener;
  }

  @Test
  public void handshakeThreadReportsARefusedServer() throws Exception {
    // the platform's trust managers do not know the test's self-signed server: the handshake thread's error ends it
    SSLServerSocket listener = localServer();
    try {
      EncodedStrings tls = new EncodedStrings(new SocketSession(null, null, null), null);
      tls.timeout = 10000;
      Socket plain = new Socket("127.0.0.1", listener.getLocalPort());
      try {
        tls.startHandshake(plain, "127.0.0.1", listener.getLocalPort());
        fail();
      } catch (BerException e) {
        assertEquals(13003, e.code);
        assertTrue(plain.isClosed());
      }
    } finally {
      listener.close();
    }
  }
}
