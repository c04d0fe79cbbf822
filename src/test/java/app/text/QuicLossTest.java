package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import nts.Listeners;
import nts.PacketBuffer;
import org.junit.Test;

/** The transport's packets, sent-packet bookkeeping, probe timer and loss detection (RFC 9000 17, RFC 9002 6 and A). */
public class QuicLossTest {

  private static Frame2 sent(Frame2 packet, long number, Record4 frame) {
    packet.label = number;
    packet.size = 1200;
    packet.frames.add(frame);
    return packet;
  }

  @Test
  public void probeTimerTakesTheEarliestSpaceWithAckElicitingPackets() {
    Settings2 connection = new Settings2();
    connection.estimator.count = 100; // smoothed RTT
    connection.estimator.ratio = 10; // rttvar: one probe timeout is 100 + 4 * 10 = 140 ms
    MessageRelay relay = new MessageRelay(connection);
    OffsetTable ack = new OffsetTable();
    ack.bounds = new long[] {0L, 0L};
    long before = System.currentTimeMillis();
    relay.dispatch(sent(new Frame2(), 0L, ack)); // an ACK-only packet is neither in flight nor eliciting
    assertFalse(relay.slots[0].isReady());
    assertEquals(0L, connection.context.counter.total);
    // the flight ended with nothing in flight and the address not validated: an anti-deadlock probe in Initial
    assertTrue(relay.lastHit >= before + 140 && relay.lastHit <= System.currentTimeMillis() + 140);
    assertEquals(0L, relay.computeNextRetry()[1]);
    connection.context.clientWriteKey = CipherState2.create(new byte[16], new byte[12]);
    relay.attemptShift = 2; // two probes already: the timeout is backed off four times
    long[] probe = relay.computeNextRetry();
    assertEquals(1L, probe[1]); // Handshake keys: the probe goes there
    assertTrue(probe[0] >= before + 560);

    // ack-eliciting packets in flight in each space, the application's sent first and Initial's last
    relay.attemptShift = 0;
    long t = System.currentTimeMillis();
    for (int space = 0; space < 3; space++) {
      ExpiredCollector slot = relay.slots[space];
      slot.offset = t + 500L * (2 - space); // the space's last ack-eliciting packet
      slot.connection.put(0L, new ReceivedFrame(sent(new Frame2(), 0L, new LongValue(1L << 20)), slot.offset));
    }
    assertArrayEquals(new long[] {t + 500 + 140, 1L}, relay.computeNextRetry());
    // application data counts once the handshake is confirmed, with the peer's max_ack_delay added
    connection.closed5 = true;
    connection.handler.ivSize = 25;
    assertArrayEquals(new long[] {t + 140 + 25, 2L}, relay.computeNextRetry());
  }

  @Test
  public void lostPacketsByTimeAndByPacketThreshold() {
    Settings2 connection = new Settings2();
    connection.estimator.count = 100;
    connection.estimator.indent = 120; // latest RTT: the loss delay is max(120, 100) = 120 ms
    MessageRelay relay = new MessageRelay(connection);
    ExpiredCollector space = relay.slots[0];
    long now = System.currentTimeMillis();
    Vector<PendingItem> items = new Vector<>();
    for (long pn = 0; pn < 5; pn++) {
      // packet 0 was sent long before the loss delay; the others "later": only the packet threshold can lose them
      items.add(new ReceivedFrame(sent(new Frame2(), pn, new LongValue(pn)), pn == 0 ? now - 1000 : now + 10_000));
      space.connection.put(pn, items.lastElement());
    }
    space.cutoffSequence = 4; // largest acknowledged: 4 - 3 leaves packet 1 lost by count
    Vector lost = space.collectExpired();
    assertEquals(2, lost.size());
    assertEquals(0L, ((PendingItem) lost.get(0)).seq);
    assertEquals(1L, ((PendingItem) lost.get(1)).seq);
    assertEquals(now + 10_000 + 120, space.byteCount); // loss_time: packet 2's send time + loss delay
    relay.refresh();
    assertEquals(space.byteCount, relay.lastHit); // the loss timer runs before any probe
    assertEquals(items.get(2), space.connection.list.head.item);
  }

  private static byte[] open(byte[] wire, int headerLength, CipherState2 keys, long number) throws Exception {
    byte[] nonce = keys.iv.clone();
    nonce[11] ^= (byte) number;
    Cipher aead = Cipher.getInstance("AES/GCM/NoPadding");
    aead.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.key, "AES"), new GCMParameterSpec(128, nonce));
    aead.updateAAD(wire, 0, headerLength);
    return aead.doFinal(wire, headerLength, wire.length - headerLength);
  }

  @Test
  public void packetsAreWrittenAndSealedUnderTheirSpacesKeys() throws Exception {
    Listeners tls = new Settings2().context;
    byte[] frame = {0x14, (byte) 0x80, 0x10, 0x00, 0x00}; // DATA_BLOCKED 2^20
    tls.clientWriteKey = CipherState2.create(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, new byte[12]);
    tls.clientWriteKey.position = 2;
    ExtensionPayload handshake = new ExtensionPayload();
    handshake.counter = 1L;
    handshake.payload = new byte[] {1, 2, 3, 4};
    handshake.frames.add(new LongValue(1L << 20));
    PacketBuffer out = new PacketBuffer();
    handshake.encode(out, tls);
    byte[] wire = out.toByteArray();
    // first byte, version 1, destination id, no source id, length 1 + 5 + 16, packet number 2
    assertArrayEquals(new byte[] {(byte) 0xe0, 0, 0, 0, 1, 4, 1, 2, 3, 4, 0, 22, 2}, Arrays.copyOf(wire, 13));
    assertArrayEquals(frame, open(wire, 13, tls.clientWriteKey, 2L));
    assertEquals(wire.length, handshake.size);
    assertEquals(3L, tls.clientWriteKey.position);

    tls.clientIv = CipherState2.create(new byte[16], new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9});
    tls.handshakeTimeout = 1; // key phase
    PrefixedBlock shortHeader = new PrefixedBlock();
    shortHeader.versionTag = new byte[] {7, 7};
    shortHeader.frames.add(new LongValue(1L << 20));
    out = new PacketBuffer();
    shortHeader.encode(out, tls);
    wire = out.toByteArray();
    assertArrayEquals(new byte[] {0x44, 2, 7, 7, 0}, Arrays.copyOf(wire, 5));
    assertArrayEquals(frame, open(wire, 5, tls.clientIv, 0L));

    LongArrayMessage versions = new LongArrayMessage();
    versions.type = 0x80;
    versions.payload = new byte[] {5};
    versions.trailer = new byte[] {6, 6};
    versions.values = new long[] {1L, 0x6b3343cfL};
    out = new PacketBuffer();
    versions.writeTo(out, tls);
    assertArrayEquals(new byte[] {(byte) 0x80, 0, 0, 0, 0, 1, 5, 2, 6, 6, 0, 0, 0, 1, 0x6b, 0x33, 0x43, (byte) 0xcf},
        out.toByteArray());
    assertEquals(18, versions.position);
  }
}
