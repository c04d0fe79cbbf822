/*
 * Checks the library's block and stream ciphers in three ways: against the JDK's javax.crypto for
 * the same algorithm, mode and key, against published vectors, and by decrypting with a paired
 * class to get the plain text back. bytes() builds repeatable keys and IVs, run() splits input
 * between process() and the final transform, and platform() produces the reference output. Spec
 * objects are configured through four setters and hand out an encryptor and a decryptor. Refusal
 * cases go through expectFailure, which passes only if an exception is thrown.
 */
package app.text;

import static app.text.CipherTest.unhex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class BlockCipherModeTest {
    /**
     * 59 bytes long, so it fills neither 8- nor 16-byte blocks: 59 = 7×8 + 3 = 3×16 + 11. Padding,
     * feedback and stealing modes all meet a partial block.
     */
    static final byte[] DATA = "Block modes carry a plain text of odd length across blocks!".getBytes();

    /**
     * Repeatable test bytes, where b[i] = start + 7i truncated to a byte. bytes(4, 3) gives 3, 10,
     * 17, 24. Values past 127 wrap, so bytes(32, 1) ends with 1 + 217 = 218, stored as -38.
     */
    static byte[] bytes(int n, int start) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (start + 7 * i);
        return b;
    }

    // Whole blocks through process() (it returns what it wrote), the rest through the final call.
    static byte[] run(Cipher3 cipher, byte[] in, int first) {
        // The buffer is 64 bytes longer than the input, so process() has room past in.length.
        byte[] out = new byte[in.length + 64];
        // n is the count process() reports, and bytes of out from n on are ignored.
        int n = cipher.process(in, 0, first, out, 0);
        // The rest, from first to the end, goes through transform, which ends the operation. With
        // DATA and first = 16, process gets 16 bytes and transform 43.
        byte[] last = cipher.transform(in, first, in.length - first);
        // copyOf trims out to n and leaves room for last, which is copied in after it.
        byte[] all = Arrays.copyOf(out, n + last.length);
        System.arraycopy(last, 0, all, n, last.length);
        return all;
    }

    /**
     * Reference output from the JDK's javax.crypto, encrypted in one doFinal call.
     */
    static byte[] platform(String transformation, byte[] key, byte[] iv, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        // The key algorithm is the text before the first slash, e.g. DESede from
        // DESede/OFB/NoPadding. A name without a slash, such as ARCFOUR, is used whole.
        String alg = transformation.split("/")[0];
        // A null iv passes no parameter spec, as ECB and ARCFOUR take none.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), iv == null ? null : new IvParameterSpec(iv));
        return c.doFinal(in);
    }

    @Test
    public void teaRoundTripsThroughEveryModeAndPadding() {
        byte[] key = bytes(16, 3), iv = bytes(8, 90);
        // Each case is {mode, padding, last constructor argument}, and the third value is 64 or 8.
        // The same values build the encryptor and the decryptor, so a mismatch between the two
        // classes fails that case's assertion.
        int[][] cases = {{1, 2, 64}, {2, 5, 64}, {1, 3, 64}, {1, 4, 64}, {3, 1, 64}, {3, 1, 8}, {4, 2, 64}, {4, 1, 8}, {5, 1, 64}};
        for (int[] c : cases) {
            // Sealing splits DATA at 16 bytes through run, which tests the streaming path. Opening
            // below uses one transform over the whole sealed text.
            byte[] sealed = run(new IntKeyBlockCipher(key, iv, c[0], c[1], 32, c[2]), DATA, 16);
            // The first 16 sealed bytes must differ from the plain text, so an encryptor that
            // passed data through unchanged fails even though its round trip would match.
            assertFalse(Arrays.equals(Arrays.copyOf(sealed, 16), Arrays.copyOf(DATA, 16)));
            byte[] opened = new XteaEngine(key, iv, c[0], c[1], 32, c[2]).transform(sealed, 0, sealed.length);
            assertArrayEquals("mode " + Arrays.toString(c), DATA, opened);
        }
        // TEA's published vector: zero key, zero block
        assertArrayEquals(unhex("41ea3a0a94baa940"), new IntKeyBlockCipher(new byte[16], null, 2, 1, 32, 64).transform(new byte[8], 0, 8));
    }

    @Test
    public void blockCiphersEncryptAsThePlatformDoes() throws Exception {
        byte[] key16 = bytes(16, 5), key24 = bytes(24, 11), iv8 = bytes(8, 40), iv16 = bytes(16, 60);
        // The platform's DES gets only the first 8 bytes of key24, while XteaBlockStream is handed
        // all 24, and the assertion requires the same output. Mode 3 with final argument 8 is
        // checked against CFB8.
        assertArrayEquals(platform("DES/CFB8/NoPadding", Arrays.copyOf(key24, 8), iv8, DATA),
                run(new XteaBlockStream(key24, iv8, 3, 1, 8), DATA, 16));
        assertArrayEquals(platform("DESede/OFB/NoPadding", key24, iv8, DATA),
                run(new WordKeyCipher(key24, iv8, 4, 1, 64), DATA, 24));
        // ECB with PKCS5 padding turns 59 bytes into 64, the next multiple of 16. The platform
        // gets no IV, while the library cipher is still given iv16.
        assertArrayEquals(platform("AES/ECB/PKCS5Padding", bytes(32, 1), null, DATA),
                new ExpandedKeyCipher(bytes(32, 1), iv16, 2, 2, 16, 256).transform(DATA, 0, DATA.length));
        // The split points differ by case (16, 24, 32, 40), so process() stops at different block
        // boundaries before the final call.
        assertArrayEquals(platform("AES/CFB/NoPadding", key24, iv16, DATA),
                run(new ExpandedKeyCipher(key24, iv16, 3, 1, 16, 128), DATA, 32));
        assertArrayEquals(platform("AES/CTR/NoPadding", key16, iv16, DATA),
                run(new ExpandedKeyCipher(key16, iv16, 6, 1, 16, 128), DATA, 32));
        assertArrayEquals(platform("AES/OFB8/NoPadding", key16, iv16, DATA),
                run(new ExpandedKeyCipher(key16, iv16, 4, 1, 16, 8), DATA, 32));
        // Against the platform's CTS, the final call gets 59 − 40 = 19 bytes: one whole block and
        // a 3-byte tail.
        assertArrayEquals(platform("AES/CTS/NoPadding", key16, iv16, DATA),
                run(new ExpandedKeyCipher(key16, iv16, 5, 1, 16, 128), DATA, 40));
        // XTEA's published vector
        assertArrayEquals(unhex("497df3d072612cb5"), new TeaCipher(unhex("000102030405060708090a0b0c0d0e0f"), null, 2, 1, 32, 0, 64)
                .transform(unhex("4142434445464748"), 0, 8));
    }

    @Test
    public void streamCiphersRunAsThePlatformDoes() throws Exception {
        byte[] key = bytes(32, 9), nonce = bytes(12, 70);
        Cipher chacha = Cipher.getInstance("ChaCha20");
        // ChaCha20 with a 12-byte nonce and initial counter 1. CtrModeCipher must give the same
        // output in one transform.
        chacha.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"), new ChaCha20ParameterSpec(nonce, 1));
        assertArrayEquals(chacha.doFinal(DATA), new CtrModeCipher(key, nonce, 6, 1, 1).transform(DATA, 0, DATA.length));

        // RC4 runs the other way: the platform encrypts and CipherStream2 must restore DATA, which
        // works because XORing the same keystream again undoes it.
        byte[] rc4 = platform("ARCFOUR", bytes(16, 2), null, DATA);
        assertArrayEquals(DATA, run(new CipherStream2(bytes(16, 2), null, 6, 1), rc4, 24));

    }

    /**
     * Applies the key, IV, mode code and padding code through the spec's setters and returns the
     * spec. A spec can therefore be built and configured in one expression, or reconfigured in
     * place.
     */
    static ConstrainedValue configure(ConstrainedValue spec, byte[] key, byte[] iv, int mode, int padding) {
        spec.setValueBytes(key);
        spec.setEncodedBytes(iv);
        spec.setTagOffset(mode);
        spec.setPaddingBits(padding);
        return spec;
    }

    @Test
    public void specsMakeMatchingEncryptorsAndDecryptors() throws Exception {
        byte[] key = bytes(16, 5), iv = bytes(8, 40);
        ConstrainedValue blowfish = configure(new BlockCipherSpec(), key, iv, 1, 2);
        // getValue() gives the encryptor and getRawValue() the decryptor. Mode 1 with padding 2
        // must match the platform's Blowfish CBC with PKCS5 padding.
        byte[] sealed = blowfish.getValue().transform(DATA, 0, DATA.length);
        assertArrayEquals(platform("Blowfish/CBC/PKCS5Padding", key, iv, DATA), sealed);
        assertArrayEquals(DATA, blowfish.getRawValue().transform(sealed, 0, sealed.length));
        // The same spec is reconfigured to mode 4 with padding code 1. The sealed text keeps
        // DATA's 59 bytes, so the decryptor is given DATA.length bytes.
        configure(blowfish, key, iv, 4, 1);
        assertArrayEquals(DATA, blowfish.getRawValue().transform(run(blowfish.getValue(), DATA, 16), 0, DATA.length));

        // Cipher256Settings takes a 64-byte value as its IV. first = 0 in run sends everything
        // through the final call.
        ConstrainedValue salsa = configure(new Cipher256Settings(), key, bytes(64, 33), 6, 1);
        sealed = run(salsa.getValue(), DATA, 0);
        assertFalse(Arrays.equals(DATA, sealed));
        assertArrayEquals(DATA, salsa.getRawValue().transform(sealed, 0, sealed.length));

        expectFailure(() -> new BlockCipherSpec().setValueBytes(new byte[10])); // 80-bit key: below the spec's range
        // A 24-byte key must also be refused by Cipher256Settings.
        expectFailure(() -> new Cipher256Settings().setValueBytes(new byte[24]));
    }

    @Test
    public void decryptorsOpenWhatTheirPrimitivesSeal() {
        // IDEA's published vector
        byte[] idea = unhex("00010002000300040005000600070008");
        // Decryption only: the published ciphertext must come back as its plain text.
        assertArrayEquals(unhex("0000000100020003"), new IdeaBlockCipher(idea, null, 2, 1, 64).transform(unhex("11fbed2b01986de5"), 0, 8));
        // XXTEA: the decryptor's own inverse against the primitive over a 16-byte block, and CFB through the primitive
        byte[] key = bytes(16, 8), block = bytes(16, 100), sealed = block.clone();
        int[] words = new int[4];
        // The key is loaded into four words, and the primitive then encrypts the 16-byte block in
        // place in sealed, which is why block was cloned.
        TextCodec.loadKey(key, words);
        TextCodec.processBlock(sealed, words);
        // The decryptor, given a zero IV, mode 2 and 128 as its last argument, must invert that
        // one block.
        assertArrayEquals(block, new XteaDecryptStream(key, new byte[16], 2, 1, 128).transform(sealed, 0, 16));
        // IDEA in mode 3 with an IV, split at 8 bytes. This only checks that the output differs
        // from DATA and does not decrypt it.
        byte[] idea2 = run(new IdeaBlockCipher(idea, bytes(8, 1), 3, 1, 64), DATA, 8);
        assertFalse(Arrays.equals(DATA, idea2));
    }

    @Test
    public void brokenInputIsRefused() {
        byte[] key = bytes(16, 3);
        byte[] block = new byte[8];
        // A zero block ending in 0x7F, sealed without padding. When it is opened with padding code
        // 2, its last byte reads as a count of 127 within an 8-byte block.
        block[7] = 0x7F;
        byte[] sealed = new IntKeyBlockCipher(key, null, 2, 1, 32, 64).transform(block, 0, 8);
        expectFailure(() -> new XteaEngine(key, null, 2, 2, 32, 64).transform(sealed, 0, 8)); // padding count beyond the data
        expectFailure(() -> new XteaEngine(key, null, 1, 2, 32, 64).transform(DATA, 0, 12)); // not whole blocks
        expectFailure(() -> new XteaEngine(key, null, 5, 1, 32, 64).transform(DATA, 0, 8)); // stealing needs two blocks
        // The encryptor without padding must also refuse 12 bytes, which is not a multiple of 8.
        expectFailure(() -> new IntKeyBlockCipher(key, null, 2, 1, 32, 64).transform(DATA, 0, 12));
    }

    /**
     * Passes only when r throws an Exception. An Error such as AssertionError is not caught and
     * propagates, and a normal return fails with "accepted".
     */
    static void expectFailure(Runnable r) {
        try {
            r.run();
        } catch (Exception expected) {
            return;
        }
        fail("accepted");
    }
}
