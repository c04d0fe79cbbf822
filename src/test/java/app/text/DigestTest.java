package app.text;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DigestTest {

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static byte[] abc() {
        return "abc".getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void digestsOfAbcMatchPublishedVectors() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(new Sha1Digest().transformAll(abc())));
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
                hex(new Sha384Digest().transformAll(abc())));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd"
                + "454d4423643ce80e2a9ac94fa54ca49f", hex(new PaddedRecord().transformAll(abc())));
        assertEquals("53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23",
                hex(new Sha512Digest().transformAll(abc())));
        assertEquals("b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0",
                hex(new Keccak().transformAll(abc())));
        Keccak keccak = new Keccak();
        keccak.sha3Padding = true;
        assertEquals("18587dc2ea106b9a1563e32b3312421ca164c7f1f07bc922a9c83d77cea3a1e5d0c69910739025372dc14ac9642629379540c17e2a65b19d77aa511a9d00bb96",
                hex(keccak.transformAll(abc())));
    }

    @Test
    public void blockBoundariesAndChunkedInput() {
        // 56 bytes puts SHA-1's length into a second block; 71 bytes leaves one padding byte in SHA3-512's block.
        byte[] two = "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes(StandardCharsets.US_ASCII);
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1", hex(new Sha1Digest().transformAll(two)));
        assertEquals("cd87417194c917561a59c7f2eb4b95145971e32e8e4ef3b23b0f190bfd29e3692cc7975275750a27df95d5c6a99b7a341e1b8a38a750a51aca5b77bae41fbbfc",
                hex(new Keccak().transformAll(new byte[71])));
        byte[] million = new byte[1000];
        java.util.Arrays.fill(million, (byte) 'a');
        Hash sha1 = new Sha1Digest();
        Hash sha384 = new Sha384Digest();
        for (int i = 0; i < 1000; i++) {
            sha1.update(million, 0, 1000);
            sha384.update(million, 0, 1000);
        }
        assertEquals("34aa973cd4c4daa4f61eeb2bdbad27316534016f", hex(sha1.finish()));
        assertEquals("9d0e1809716474cb086e834e310a4a1ced149e9c00f248527972cec5704c2a5b07b8b3dc38ecc4ebae97ddd87f3d8985",
                hex(sha384.finish()));
    }

    @Test
    public void md5Sha224Sha256MatchPublishedVectors() {
        byte[] two = "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes(StandardCharsets.US_ASCII);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", hex(new ChecksumEngine().transformAll(new byte[0])));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(new ChecksumEngine().transformAll(abc())));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", hex(new ChecksumEngine().transformAll(
                "12345678901234567890123456789012345678901234567890123456789012345678901234567890".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7", hex(new Sha224Digest().transformAll(abc())));
        assertEquals("75388b16512776cc5dba5da1fd890150b0c6455cb4f58b1952522525", hex(new Sha224Digest().transformAll(two)));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(new Sha256Digest().transformAll(abc())));
        Hash sha256 = new Sha256Digest();
        sha256.update(two, 0, 10);
        sha256.update(two, 10, two.length - 10);
        assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1", hex(sha256.finish()));
    }

    @Test
    public void cascadeDigestJoinsMd5AndSha1() {
        Hash cascade = new CascadeDigest();
        cascade.update(abc(), 0, 1);
        cascade.update(abc(), 1, 2);
        assertEquals("900150983cd24fb0d6963f7d28e17f72" + "a9993e364706816aba3e25717850c26c9cd0d89d", hex(cascade.finish()));
    }
}
