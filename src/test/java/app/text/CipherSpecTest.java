/*
 * Checks the cipher spec classes against the JDK and against published values; each spec is
 * configured through setters for mode, padding, key and IV. seal and open take the spec's
 * encryptor and decryptor, so one configured spec serves both directions. A setter called later
 * changes what the next seal or open uses.
 */
package app.text;

import static app.text.BlockCipherModeTest.DATA;
import static app.text.BlockCipherModeTest.bytes;
import static app.text.BlockCipherModeTest.platform;
import static app.text.CipherTest.unhex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherSpecTest {

    static byte[] seal(ConstrainedValue spec, byte[] in) {
        return spec.getValue().transform(in, 0, in.length);
    }

    static byte[] open(ConstrainedValue spec, byte[] in) {
        return spec.getRawValue().transform(in, 0, in.length);
    }

    // The AES spec encrypts as the platform does in CBC, ECB, CFB, OFB and counter mode, and opens what it seals.
    @Test
    public void aesSpecMatchesThePlatformInEveryMode() throws Exception {
        byte[] iv = bytes(16, 60);
        // Indexed by mode code. Entries 0 and 5 are null because only modes 1, 2, 3, 4 and 6 are
        // tested, and 3 key sizes × 5 modes give 15 cases.
        String[] platformNames = {null, "AES/CBC/PKCS5Padding", "AES/ECB/PKCS5Padding", "AES/CFB/NoPadding", "AES/OFB/NoPadding", null, "AES/CTR/NoPadding"};
        for (int keyLength : new int[]{16, 24, 32}) {
            byte[] key = bytes(keyLength, 5);
            for (int mode : new int[]{1, 2, 3, 4, 6}) {
                CipherSpec spec = new CipherSpec();
                spec.setTagOffset(mode);
                // Padding code 2 for modes 1 and 2, paired with PKCS5Padding, and code 1 for the
                // rest, paired with NoPadding.
                spec.setPaddingBits(mode <= 2 ? 2 : 1);
                spec.setValueBytes(key);
                spec.setEncodedBytes(iv);
                byte[] sealed = seal(spec, DATA);
                // ECB gets no IV on the platform side.
                assertArrayEquals(platformNames[mode] + " " + keyLength, platform(platformNames[mode], key, mode == 2 ? null : iv, DATA), sealed);
                assertArrayEquals(DATA, open(spec, sealed));
            }
        }
    }

    // Mode 7 is key wrap: it wraps as the platform's AESWrap does, unwraps, and refuses wrapped data with a changed byte.
    @Test
    public void aesKeyWrapChecksIntegrity() throws Exception {
        byte[] kek = unhex("000102030405060708090a0b0c0d0e0f");
        CipherSpec spec = new CipherSpec();
        spec.setTagOffset(7);
        spec.setValueBytes(kek);
        byte[] keyData = unhex("00112233445566778899aabbccddeeff");
        // A 16-byte key wraps to 24 bytes, 8 more than its input.
        byte[] wrapped = seal(spec, keyData);
        assertArrayEquals(unhex("1fa68b0a8112b447aef34bd8fb5a7b829d3e862371d2cfe5"), wrapped);
        Cipher platformWrap = Cipher.getInstance("AESWrap");
        platformWrap.init(Cipher.WRAP_MODE, new SecretKeySpec(bytes(32, 9), "AES"));
        // The key is changed on the same spec, and the next seal uses the new one.
        spec.setValueBytes(bytes(32, 9));
        // The platform wraps a 24-byte key under a 32-byte key, and the spec must give the same
        // bytes.
        assertArrayEquals(platformWrap.wrap(new SecretKeySpec(bytes(24, 1), "AES")), seal(spec, bytes(24, 1)));
        // Back to the first key, the one that made wrapped.
        spec.setValueBytes(kek);
        assertArrayEquals(keyData, open(spec, wrapped));
        wrapped[10] ^= 1;
        try {
            open(spec, wrapped);
            // fail() throws an AssertionError, an Error the catch below does not take, so
            // accepting the changed data fails the test.
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CryptoException);
            assertEquals(2001, ((CryptoException) e).code);
        }
    }

    // CAST-128 against RFC 2144's vectors (128, 80 and 40-bit keys), and a padded CBC round trip through its spec.
    @Test
    public void cast128MatchesRfc2144() throws Exception {
        byte[] plain = unhex("0123456789abcdef");
        Cipher128Settings spec = new Cipher128Settings();
        spec.setTagOffset(2);
        spec.setValueBytes(unhex("0123456712345678234567893456789a"));
        spec.setEncodedBytes(new byte[8]);
        assertArrayEquals(unhex("238b4fe5847e44b2"), seal(spec, plain));
        assertArrayEquals(plain, open(spec, unhex("238b4fe5847e44b2")));
        // An 80-bit key (10 bytes) through KeyedBlockEngine encrypting, and a 40-bit key (5 bytes)
        // through CbcEngine decrypting, both with no IV.
        assertArrayEquals(unhex("eb6a711a2c02271b"), new KeyedBlockEngine(unhex("01234567123456782345"), null, 2, 1, 64).transform(plain, 0, 8));
        assertArrayEquals(plain, new CbcEngine(unhex("0123456712"), null, 2, 1, 64).transform(unhex("7ac816d16e9b302e"), 0, 8));

        spec.setTagOffset(1);
        spec.setPaddingBits(2);
        spec.setEncodedBytes(bytes(8, 40));
        byte[] sealed = seal(spec, DATA);
        // 59 bytes padded up to the next multiple of 8.
        assertEquals(64, sealed.length);
        assertArrayEquals(DATA, open(spec, sealed));
    }
}
