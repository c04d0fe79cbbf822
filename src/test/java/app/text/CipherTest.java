/*
 * Checks the library's ChaCha20-Poly1305 against the AEAD vector of RFC 8439. Sealing must give
 * the published ciphertext and tag, and a fresh instance given that tag must open it back to the
 * plain text.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CipherTest {

    /**
     * Two hex digits per byte. An odd trailing digit is ignored because the length is halved, and
     * a non-hex digit throws NumberFormatException.
     */
    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static byte[] run(byte[] key, byte[] nonce, byte[] aad, byte[] tag, byte[] data, boolean encrypting, AeadCipher2 aead) {
        // When sealing the tag argument is null, and the sealer's tag field holds the computed tag
        // afterwards.
        aead.setParameters(key, nonce, aad, tag, 128, 0, encrypting);
        return aead.doFinal(data, 0, data.length);
    }

    @Test
    public void chaCha20Poly1305SealsAndOpensTheRfc8439Vector() {
        byte[] key = unhex("808182838485868788898a8b8c8d8e8f909192939495969798999a9b9c9d9e9f");
        byte[] nonce = unhex("070000004041424344454647");
        byte[] aad = unhex("50515253c0c1c2c3c4c5c6c7");
        byte[] plain = ("Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future,"
                + " sunscreen would be it.").getBytes(StandardCharsets.US_ASCII);
        AeadCipher2 sealer = new AeadCipher2();
        byte[] sealed = run(key, nonce, aad, null, plain, true, sealer);
        assertEquals("d31a8d34648e60db7b86afbc53ef7ec2a4aded51296e08fea9e2b5a736ee62d63dbea45e8ca9671282fafb69da92728b"
                + "1a71de0a9e060b2905d6a5b67ecd3b3692ddbd7f2d778b8c9803aee328091b58fab324e4fad675945585808b4831d7bc"
                + "3ff4def08e4b7a9de576d26586cec64b6116", DigestTest.hex(sealed));
        assertEquals("1ae10b594f09e26a7e902ecbd0600691", DigestTest.hex(sealer.tag));
        // A fresh instance opens. It gets a copy of sealed, so the array checked above is never
        // handed to it.
        byte[] opened = run(key, nonce, aad, sealer.tag, sealed.clone(), false, new AeadCipher2());
        assertArrayEquals(plain, opened);
    }
}
