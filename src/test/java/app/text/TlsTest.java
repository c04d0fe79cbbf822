package app.text;

import static org.junit.Assert.assertEquals;

import java.net.Socket;
import java.security.KeyStore;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import org.junit.Test;

/**
 * The TLS layer (component 8) against a JSSE server on 127.0.0.1 with a key pair of the test's own. SslContextManager's
 * trust check and a failed handshake's report stop at their hidden messages (see README).
 */
public class TlsTest {

  @Test
  public void tlsConnectionOnTheHandshakeThread() throws Exception {
    KeyStore store = TransportTest.localStore();
    SSLServerSocket listener = TransportTest.startTlsEcho(store);
    try {
      // the caller's settings hand in a factory that trusts the test's server
      EncodedStrings tls = new EncodedStrings(new SocketSession(null, null, null), null);
      tls.config = new SslConfig();
      tls.config.factory = TransportTest.trusting(store).getSocketFactory();
      tls.timeout = 10000;
      // a connected socket is wrapped and its handshake runs on a HandshakeThread
      SSLSocket socket = tls.startHandshake(new Socket("127.0.0.1", listener.getLocalPort()), "127.0.0.1", listener.getLocalPort());
      assertEquals("echo:ping", TransportTest.ping(socket));
      socket.close();
    } finally {
      listener.close();
    }
  }
}
