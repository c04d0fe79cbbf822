package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The digests of ProtocolSession's table and the keyed digests of FormatDecoder's, fed through the
 * session and the decoder (their names are hidden strings, so init/open stop there); CipherSpec2.
 */
public class DigestTableTest {

    static final byte[] LONG = "The quick brown fox jumps over the lazy dog. ".repeat(30).getBytes(StandardCharsets.US_ASCII);

    static byte[] session(Hash handler, byte[] data) {
        ProtocolSession session = new ProtocolSession();
        session.handler = handler;
        session.update(data, 0, 10, false);
        session.update(data, 10, data.length - 10, true);
        return session.getOutput();
    }

    static String hex(byte[] b) {
        return DigestTest.hex(b);
    }

    @Test
    public void sessionDigestsMatchThePlatformAndPublishedVectors() throws Exception {
        Object[][] platform = {
            {new RecordLayerV1(), "MD2"}, {new ChainedRecord(), "SHA-512/224"}, {new StreamCipherRecord(), "SHA3-224"},
            {new CbcCipherRecord(), "SHA3-256"}, {new GcmCipherRecord(), "SHA3-384"}};
        for (Object[] row : platform) {
            assertEquals((String) row[1], hex(MessageDigest.getInstance((String) row[1]).digest(LONG)), hex(session((Hash) row[0], LONG)));
        }
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        assertEquals("a448017aaf21d8525fc10ae87aa6729d", hex(new RecordLayerV2().transformAll(abc)));
        assertEquals("d79e1c308aa5bbcdeea8ed63df412da9",
                hex(session(new RecordLayerV2(), "abcdefghijklmnopqrstuvwxyz".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", hex(new CompressedRecord().transformAll(abc)));
        assertEquals("12a053384a9c0c88e405a06c27dcf49ada62eb2b",
                hex(session(new CompressedRecord(), "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("46b9dd2b0ba88d13233b3feb743eeb243fcd52ea62b81b82b50c27646ed5762fd75dc4ddd8c0f200cb05019d67b592f6fc821c49479ab48640292eacb3b7c4be",
                hex(new DeflateParams().transformAll(new byte[0])));
        assertEquals("7f9c2ba4e88f827d616045507605853ed73b8093f6efbc88eb1a6eacfa66ef26", hex(new AlertRecord().transformAll(new byte[0])));
        Keccak keccak256 = new CbcCipherRecord();
        keccak256.sha3Padding = true;
        assertEquals("4e03657aea45a94fc7d47ba826c8d667c0d1e6e33a64a036ec44f58fa12d6c45", hex(keccak256.transformAll(abc)));
    }

    @Test
    public void aClonedSessionGoesOnApart() {
        ProtocolSession session = new ProtocolSession();
        session.handler = new CompressedRecord();
        session.update(LONG, 0, 100, false);
        ProtocolSession copy = (ProtocolSession) session.clone();
        copy.update(LONG, 100, LONG.length - 100, true);
        session.update(LONG, 100, 5, true);
        assertEquals(hex(new CompressedRecord().transformAll(LONG)), hex(copy.getOutput()));
        byte[] part = new byte[105];
        System.arraycopy(LONG, 0, part, 0, 105);
        assertEquals(hex(new CompressedRecord().transformAll(part)), hex(session.getOutput()));

        session.handler = new CbcCipherRecord();
        assertThrows(ProtocolException.class, session::clone);
    }

    @Test
    public void keyedDigestsMatchThePlatformAndRfc2286() throws Exception {
        byte[] key = "a key of the test".getBytes(StandardCharsets.US_ASCII);
        Object[][] rows = {
            {new RawDecoder(key), "HmacSHA1"}, {new CipherEngine2(key), "HmacMD5"}, {new DataRecord(key), "HmacSHA224"},
            {new HeaderRecord(key), "HmacSHA384"}};
        for (Object[] row : rows) {
            FormatDecoder decoder = new FormatDecoder();
            decoder.decoder = (DataHolder) row[0];
            decoder.feed(LONG, true);
            Mac mac = Mac.getInstance((String) row[1]);
            mac.init(new SecretKeySpec(key, (String) row[1]));
            assertEquals((String) row[1], hex(mac.doFinal(LONG)), hex(decoder.getOutput()));
        }
        // Finished with no data at all.
        Mac empty = Mac.getInstance("HmacSHA1");
        empty.init(new SecretKeySpec(key, "HmacSHA1"));
        assertEquals(hex(empty.doFinal()), hex(new RawDecoder(key).finish()));
        FormatDecoder ripemd = new FormatDecoder();
        ripemd.decoder = new PlainDecoder("Jefe".getBytes(StandardCharsets.US_ASCII));
        ripemd.feed("what do ya want ".getBytes(StandardCharsets.US_ASCII), false);
        ripemd.feed("for nothing?".getBytes(StandardCharsets.US_ASCII), true);
        assertEquals("dda6c0213a485a9e24f4742064a7f033b43c4069", hex(ripemd.getOutput()));
    }

    @Test
    public void cipherSpec2RunsRijndaelWith128BitBlocks() throws Exception {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) i;
            iv[i] = (byte) (100 + i);
        }
        CipherSpec2 spec = new CipherSpec2();
        spec.setValueBytes(key);
        spec.setEncodedBytes(iv);
        byte[] data = new byte[64];
        System.arraycopy(LONG, 0, data, 0, 64);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = spec.getValue().transform(data, 0, data.length);
        assertArrayEquals(aes.doFinal(data), java.util.Arrays.copyOf(sealed, 64));
        assertArrayEquals(data, java.util.Arrays.copyOf(spec.getRawValue().transform(sealed, 0, sealed.length), 64));

        spec.setValueBytes(new byte[17]);
        assertThrows(IllegalArgumentException.class, spec::getValue);
    }
}
