package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherFactoryTest {

    // Tag lengths run 96..128 bits in steps of 8; anything else is refused.
    @Test
    public void tagLengthMustBeOneOfTheAllowedSteps() throws Exception {
        CipherFactory factory = new CipherFactory("GCM", null);
        assertEquals(96, factory.position);
        factory.setPosition(120);
        assertEquals(120, factory.position);
        try {
            factory.setPosition(100);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CryptoException);
        }
        assertEquals(120, factory.position);
    }

    // The decrypting context checks the expected tag before it builds a cipher.
    @Test
    public void decryptorRefusesMissingOrShortTag() {
        CipherFactory factory = new CipherFactory("GCM", null);
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        byte[] data = new byte[20];
        assertEquals(0, codeOf(factory.new CipherContext(key, new byte[12], new byte[0], new byte[0], 128, 128, null), data));
        assertEquals(2001, codeOf(factory.new CipherContext(key, new byte[12], new byte[0], new byte[8], 128, 128, null), data));
    }

    static int codeOf(Cipher3 cipher, byte[] data) {
        try {
            cipher.transform(data, 0, data.length);
        } catch (Exception e) {
            assertTrue(e instanceof CryptoException);
            return ((CryptoException) e).code;
        }
        throw new AssertionError("tag accepted");
    }

    // Making a transform first reads a system property whose name is a hidden string: it stops there.
    @Test
    public void transformStopsAtHiddenPropertyName() {
        CipherFactory factory = new CipherFactory("GCM", null);
        factory.setValueBytes(new byte[16]);
        try {
            factory.getValue();
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("empty"));
        }
    }
}
