package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The transports against servers in the test, on loopback. */
public class TransportTest {

  @Test
  public void udpSendAndReceive() throws Exception {
    DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    Thread server = new Thread(() -> {
      try {
        DatagramPacket in = new DatagramPacket(new byte[100], 100);
        echo.receive(in);
        byte[] out = ("echo:" + new String(in.getData(), 0, in.getLength(), "UTF-8")).getBytes("UTF-8");
        echo.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
      } catch (Exception ignored) {
      }
    });
    server.start();
    BlockingQueue<String> received = new LinkedBlockingQueue<>();
    UdpClient client = new UdpClient(new EventSink() {
      public void onDataIn(byte[] data, String host, int port) {
        received.add(new String(data) + " " + host + ":" + port);
      }

      public void onError(int code, String message) {
        received.add("error " + code);
      }
    }, null);
    try {
      client.send("x".getBytes(), 0, 1);
      fail();
    } catch (BerException e) {
      assertEquals(109, e.code); // not open
    }
    client.setHost("127.0.0.1");
    client.setPort(echo.getLocalPort());
    client.setOpen(true);
    try {
      client.send("hello".getBytes(), 0, 5);
      assertEquals("echo:hello 127.0.0.1:" + echo.getLocalPort(), received.poll(10, TimeUnit.SECONDS));
      try {
        client.setLocalPort(1);
        fail();
      } catch (ProtocolException e) {
        assertEquals(106, e.code); // not while open
      }
    } finally {
      client.setOpen(false);
      echo.close();
    }
  }
}
