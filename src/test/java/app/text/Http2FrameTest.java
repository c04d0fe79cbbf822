package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class Http2FrameTest {

  @Test
  public void framesEncodeAndDecode() {
    PaddedPayload data = new PaddedPayload();
    data.flags = 3;
    data.minorVersion = 1;
    data.padding = 2;
    data.payload3 = new byte[]{'h', 'i'};
    byte[] wire = data.encode();
    // length 5, type DATA, flags END_STREAM|PADDED, stream 3, pad length, data, padding
    assertArrayEquals(new byte[]{0, 0, 5, 0, 9, 0, 0, 0, 3, 2, 'h', 'i', 0, 0}, wire);
    PaddedPayload back = new PaddedPayload();
    back.decode(wire);
    assertArrayEquals(data.payload3, back.payload3);
    assertTrue(back.isBitOneSet());
    assertEquals(3, back.flags);

    IntFieldsMessage settings = new IntFieldsMessage();
    settings.first = 4096;
    settings.fourth = 65535;
    byte[] settingsWire = settings.encode();
    assertArrayEquals(new byte[]{0, 0, 12, 4, 0, 0, 0, 0, 0, 0, 1, 0, 0, 16, 0, 0, 4, 0, 0, (byte) 255, (byte) 255},
        settingsWire);
    IntFieldsMessage settingsBack = new IntFieldsMessage();
    settingsBack.decode(settingsWire);
    assertEquals(4096, settingsBack.first);
    assertEquals(-1, settingsBack.second);
    assertEquals(65535, settingsBack.fourth);

    DigestRecord goAway = new DigestRecord();
    goAway.savedOffset = 5;
    goAway.savedCount = 2;
    goAway.savedBuffer = new byte[]{'x'};
    DigestRecord goAwayBack = new DigestRecord();
    goAwayBack.decode(goAway.encode());
    assertEquals(7, goAwayBack.majorVersion);
    assertEquals(5, goAwayBack.savedOffset);
    assertEquals(2, goAwayBack.savedCount);
    assertArrayEquals(new byte[]{'x'}, goAwayBack.savedBuffer);
  }

  @Test
  public void lengthsBeyondTheFrameAreRefused() {
    try {
      new Packet2().decode(new byte[]{0, 0, 9, 0, 0, 0, 0, 0, 1, 1, 2});
      fail("a length beyond the frame passed");
    } catch (IllegalArgumentException expected) {
    }
    try {
      // PADDED with a pad length of 4 in a 3-byte payload
      new PaddedPayload().decode(new byte[]{0, 0, 3, 0, 8, 0, 0, 0, 1, 4, 'a', 'b'});
      fail("padding beyond the payload passed");
    } catch (BerException expected) {
      assertEquals(1, expected.code);
    }
  }
}
