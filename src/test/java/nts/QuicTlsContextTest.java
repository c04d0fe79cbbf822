package nts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.text.Settings2;
import org.junit.Test;

/**
 * The TLS side of a QUIC connection (nts.Listeners): the peer's transport parameters, keys and handshake bytes. The
 * handshake timer and a malformed parameter stop at their hidden messages.
 */
public class QuicTlsContextTest {

  @Test
  public void peerTransportParametersDecode() {
    PacketBuffer out = new PacketBuffer();
    out.writeVarIntField(3, 1200);      // max UDP payload size
    out.writeVarIntField(4, 1048576);   // max data
    out.writeVarIntField(11, 25);       // max ACK delay
    out.writeLength(2);                 // stateless reset token
    out.writeBytes(new byte[] {1, 2, 3, 4});
    out.writeLength(13);                // preferred address: skipped
    out.writeBytes(new byte[] {9, 9});
    out.writeLength(12);                // disable active migration (empty)
    out.writeLength(0);
    out.writeVarIntField(14, 4);        // active connection id limit
    Listeners tls = new Listeners(new Settings2());
    tls.settings = new BulkSink();
    assertNull(tls.readHeader());
    tls.settings.headerBytes = out.toByteArray();
    Link link = tls.readHeader();
    assertEquals(1200, link.maxLength);
    assertEquals(1048576, link.ciphers);
    assertEquals(25, link.ivSize);
    assertArrayEquals(new byte[] {1, 2, 3, 4}, link.sessionData);
    assertTrue(link.secure);
    assertEquals(4, link.stageIndex);
  }

  @Test
  public void keysAndHandshakeBytes() {
    Settings2 connection = new Settings2();
    Listeners tls = new Listeners(connection);
    tls.settings = new BulkSink();
    tls.settings.clientKey = new byte[] {1};
    tls.settings.serverKey = new byte[] {2};
    tls.settings.iv = new byte[] {3};
    tls.initCiphers();
    assertArrayEquals(new byte[] {1}, tls.clientIv.key);
    assertArrayEquals(new byte[] {2}, tls.serverIv.key);
    tls.setSequenceNumber(2, false, 7L);
    assertEquals(7L, tls.serverIv.position);

    // handshake bytes wait until the connection takes them (state 2), then go to it
    tls.writeData(new byte[] {5, 6}, 0, 2, 0, 0);
    assertEquals(2, tls.outBuffer.size());
    tls.writeData(new byte[] {0, 8, 9, 0}, 1, 2, 0, 0);
    assertArrayEquals(new byte[] {5, 6, 8, 9}, tls.outBuffer.toByteArray());
    tls.state = 2;
    tls.writeData(new byte[] {7}, 0, 1, 0, 0);
    assertArrayEquals(new byte[] {7}, connection.cryptoOut.toByteArray());
    tls.writeData(new byte[] {0, 0, 4}, 2, 1, 0, 0);
    assertArrayEquals(new byte[] {7, 4}, connection.cryptoOut.toByteArray());
    tls.onTimeout();
    assertEquals(2, connection.stage);
  }
}
