package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class KdfTest {

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void mgf1DerivesPublishedKeystreams() {
        KeystreamGenerator mgf = new KeystreamGenerator();
        mgf.setAlgorithm("SHA-1");
        assertEquals("1ac907", DigestTest.hex(mgf.deriveBytes(ascii("foo"), 3)));
        assertEquals("bc0c655e01", DigestTest.hex(mgf.deriveBytes(ascii("bar"), 5)));
        mgf.setAlgorithm("SHA-256");
        assertEquals("382576a7841021cc28fc4c0948753fb8312090cea942ea4c4e735d10dc724b155f9f6069f289d61daca0cb814502ef04eae1",
                DigestTest.hex(mgf.deriveBytes(ascii("bar"), 50)));
    }

    @Test
    public void mgf1RejectsMissingSeedAndNegativeLength() {
        KeystreamGenerator mgf = new KeystreamGenerator();
        mgf.setAlgorithm("SHA-1");
        assertEquals(0, mgf.deriveBytes(new byte[0], 0).length);
        try {
            mgf.deriveBytes(null, 4);
            fail();
        } catch (InvalidInputException expected) {
        }
        try {
            mgf.deriveBytes(new byte[1], -1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
