package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;

import nts.Registry;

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

    /** The platform's MAC of a name: the PRF the test hands the KDF through Registry.setProvider. */
    static class PlatformMac extends DataHolder {
        final Mac mac;

        PlatformMac(String name) throws Exception {
            mac = Mac.getInstance(name);
            count = mac.getMacLength() * 8;
        }

        @Override
        public void setData(byte[] key) {
            try {
                mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void update(byte[] input, int offset, int length) {
            mac.update(input, offset, length);
        }

        public byte[] finish() {
            return mac.doFinal();
        }

        public void reset() {
            mac.reset();
        }
    }

    static byte[] hmac(byte[] key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] p : parts) mac.update(p);
        return mac.doFinal();
    }

    @After
    public void restoreRegistry() {
        Registry.setProvider("");
    }

    @Test
    public void counterKdfDerivesSp800108CounterModeBlocks() throws Exception {
        // the KDF's own MAC name and the registry's MAC names are hidden: hand it the platform's MAC
        Registry.setProvider(new HandlerResolver() {
            @Override
            public DataHolder findRegistry(String id) {
                try {
                    return new PlatformMac(id);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        byte[] key = ascii("key derivation key");
        byte[] label = ascii("label and context");
        CounterKdf kdf = new CounterKdf();
        kdf.algorithm = "HmacSHA256";
        kdf.context = key;
        kdf.label = label;
        kdf.rounds = 1;
        kdf.outputBits = 384;
        // K(i) = PRF(key, label || [i]32), concatenated and cut to 48 bytes
        byte[] expected = new byte[48];
        System.arraycopy(hmac(key, label, new byte[] {0, 0, 0, 1}), 0, expected, 0, 32);
        System.arraycopy(hmac(key, label, new byte[] {0, 0, 0, 2}), 0, expected, 32, 16);
        assertEquals(DigestTest.hex(expected), DigestTest.hex(kdf.derive()));

        // two rounds: each block is U1 xor U2 with U2 = PRF(key, U1)
        kdf.rounds = 2;
        kdf.outputBits = 256;
        byte[] u1 = hmac(key, label, new byte[] {0, 0, 0, 1});
        byte[] u2 = hmac(key, u1);
        for (int i = 0; i < u1.length; i++) u1[i] ^= u2[i];
        assertEquals(DigestTest.hex(u1), DigestTest.hex(kdf.derive()));
    }
}
