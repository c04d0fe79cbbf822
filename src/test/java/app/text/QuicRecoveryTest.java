package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The transport's probe timeout (RFC 9002 6.2.1) and its stream table. */
public class QuicRecoveryTest {

  @Test
  public void probeTimeoutFollowsRfc9002() {
    // PTO = smoothed_rtt + max(4 * rttvar, kGranularity) + max_ack_delay
    Sample rtt = new Sample();
    assertEquals(333 + 4 * 166, rtt.adjust(0L)); // before any sample: initial RTT 333 ms, rttvar half of it
    rtt.count = 100;
    rtt.ratio = 10;
    assertEquals(100 + 40 + 25, rtt.adjust(25L));
  }

  @Test
  public void streamTableOpensIdsWithinEachTypesLimit() {
    SlotTable streams = new SlotTable(new Settings2());
    streams.limit0 = 2; // client-initiated bidirectional
    streams.limit2 = 1; // client-initiated unidirectional
    assertEquals(0L, streams.create(true, true).id);
    assertEquals(4L, streams.create(true, true).id);
    assertNull(streams.create(true, true)); // id 8: a third bidirectional stream is over the limit
    Snapshot uni = streams.create(false, true);
    assertEquals(14L, uni.id);
    assertEquals(uni, streams.get(14L));
    assertNull(streams.allocate(1L)); // no server-initiated bidirectional streams allowed
    streams.release(0L);
    assertEquals(16L, streams.create(true, true).id); // fits again (the counter is shared by all types)
    streams.releaseAll();
    assertEquals(0, streams.entries.size());
    assertArrayEquals(new Object[] {0L, 4L, 14L, 16L}, streams.freeIds.stream().sorted().toArray());
  }
}
