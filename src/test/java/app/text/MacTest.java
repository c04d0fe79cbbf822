package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class MacTest {

    @Test
    public void bufferedMacIsTheLastCbcBlockOfTheCipher() throws Exception {
        byte[] key = new byte[16];
        byte[] data = new byte[48];
        for (int i = 0; i < 16; i++) key[i] = (byte) (i * 7 + 1);
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 13);
        BufferedMac mac = new BufferedMac(new CipherSpec(), key, new byte[16], 128, 128);
        // fed in pieces that straddle the 16-byte blocks
        mac.update(data, 0, 5);
        mac.update(data, 5, 30);
        mac.update(data, 35, 13);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        byte[] all = aes.doFinal(data);
        byte[] last = new byte[16];
        System.arraycopy(all, 32, last, 0, 16);
        assertEquals(DigestTest.hex(last), DigestTest.hex(mac.finish()));
        // the next MAC starts afresh
        mac.update(data, 0, 48);
        assertEquals(DigestTest.hex(last), DigestTest.hex(mac.finish()));
        // a 64-bit MAC is the left half of that block
        BufferedMac half = new BufferedMac(new CipherSpec(), key, new byte[16], 64, 128);
        half.update(data, 0, 48);
        assertEquals(DigestTest.hex(last).substring(0, 16), DigestTest.hex(half.finish()));

        // the spec pads nothing: a part block at the end is refused
        BufferedMac partial = new BufferedMac(new CipherSpec(), key, new byte[16], 128, 128);
        partial.update(data, 0, 20);
        try {
            partial.finish();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CryptoException);
        }
    }
}
