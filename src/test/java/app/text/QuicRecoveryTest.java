package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The transport's timers: probe timeout (RFC 9002 6.2.1), flow-control windows and the stream table. */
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
  public void connectionWindowGrowsWhenConsumedWithinFewRoundTrips() {
    Settings2 connection = new Settings2();
    connection.estimator.count = 100; // smoothed RTT 100 ms
    BackoffScheduler window = new BackoffScheduler(connection);
    window.interval = 1000;
    window.maxInterval = 1500;
    window.nextDue = 1000;
    window.recordTiming(System.currentTimeMillis());
    window.now = 700; // 300 left, more than a quarter of the window: no update
    assertEquals(0L, window.computeNextDue());
    window.now = 800; // 800 consumed in well under 4 * 0.8 * 100 ms: the window doubles, capped at 1500
    assertEquals(800L + 1500L, window.computeNextDue());
    assertEquals(1500L, window.interval);
    window.lastTime = System.currentTimeMillis() - 10_000L; // slow consumption keeps the window
    window.now = 2000;
    assertEquals(2000L + 1500L, window.computeNextDue());
    assertEquals(1500L, window.interval);
  }

  @Test
  public void streamWindowQueuesUpdatesAndRaisesItsConnection() {
    Settings2 connection = new Settings2();
    connection.estimator.count = 100;
    BackoffScheduler parent = new BackoffScheduler(connection);
    parent.interval = 250;
    parent.maxInterval = 4000;
    parent.nextDue = 1000;
    parent.highest = 200;
    connection.parentSource = parent;
    ChildRateLimiter stream = new ChildRateLimiter(connection, 4L, 100L, 400L, 500L);
    stream.consume(50L);
    assertEquals(0, connection.pendingUpdates.size());
    stream.consume(30L); // 20 left of 100: the stream's MAX_STREAM_DATA is due
    assertEquals(java.util.List.of(4L), connection.pendingUpdates);
    assertEquals(80L + 200L, stream.computeNextDue()); // window doubled to 200
    assertEquals(300L, parent.interval); // the connection's window is raised to 1.5 times the stream's
    stream.addTokens(10L);
    assertEquals(200L - 10L, stream.getBacklog()); // the smaller of 490 (stream) and 190 (connection)
    stream.consume(850L); // the connection reaches 930 of 1000: MAX_DATA is due too
    assertEquals(java.util.List.of(4L, 4L, -1L), connection.pendingUpdates);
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
