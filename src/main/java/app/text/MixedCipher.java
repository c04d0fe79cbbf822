package app.text;

import java.util.function.Supplier;

/**
 * The TLS pseudo-random function (RFC 2246 / 5246 section 5) as CipherEngine's key schedule calls it:
 * P_hash(secret, seed) = HMAC(secret, A(1) + seed) + HMAC(secret, A(2) + seed) + ..., A(i) = HMAC(secret, A(i-1)).
 * generateMask runs P_hash with a keyed MAC the registry gave; splitXorProcess is the TLS 1.0/1.1 PRF (P_MD5 over the
 * secret's first half XOR P_SHA1 over its second half); processWithMode is the TLS 1.2 PRF over the library's own
 * SHA-256 (mode 1) or SHA-384 (mode 2). Written from its caller.
 */
public final class MixedCipher {

    private MixedCipher() {
    }

    /** P_hash with a MAC already keyed (setData) with the secret. */
    public static byte[] generateMask(DataHolder mac, byte[] seed, int length) {
        return expand(data -> {
            mac.reset();
            mac.update(data, 0, data.length);
            byte[] out = mac.finish();
            mac.reset();
            return out;
        }, seed, length);
    }

    /** The TLS 1.0/1.1 PRF: P_MD5(first half) XOR P_SHA1(second half); the halves share a byte when the length is odd. */
    public static byte[] splitXorProcess(byte[] secret, byte[] seed, int length) {
        int half = (secret.length + 1) / 2;
        byte[] first = new byte[half];
        byte[] second = new byte[half];
        System.arraycopy(secret, 0, first, 0, half);
        System.arraycopy(secret, secret.length - half, second, 0, half);
        byte[] md5 = expand(data -> hmac(ChecksumEngine::new, 64, first, data), seed, length);
        byte[] sha1 = expand(data -> hmac(Sha1Digest::new, 64, second, data), seed, length);
        for (int i = 0; i < length; i++) {
            md5[i] ^= sha1[i];
        }
        return md5;
    }

    /** The TLS 1.2 PRF: P_SHA256 (mode 1) or P_SHA384 (mode 2). */
    public static byte[] processWithMode(byte[] secret, byte[] seed, int length, int mode) {
        if (mode == 2) {
            return expand(data -> hmac(Sha384Digest::new, 128, secret, data), seed, length);
        }
        return expand(data -> hmac(Sha256Digest::new, 64, secret, data), seed, length);
    }

    interface Mac {
        byte[] apply(byte[] data);
    }

    static byte[] expand(Mac mac, byte[] seed, int length) {
        byte[] out = new byte[length];
        byte[] a = seed;
        int done = 0;
        while (done < length) {
            a = mac.apply(a);
            byte[] block = mac.apply(concat(a, seed));
            int n = Math.min(block.length, length - done);
            System.arraycopy(block, 0, out, done, n);
            done += n;
        }
        return out;
    }

    /** HMAC (RFC 2104) over one of the library's digests with the given block size. */
    static byte[] hmac(Supplier<Hash> digest, int blockSize, byte[] key, byte[] data) {
        if (key.length > blockSize) {
            key = digest.get().transformAll(key);
        }
        byte[] inner = new byte[blockSize];
        byte[] outer = new byte[blockSize];
        for (int i = 0; i < blockSize; i++) {
            byte k = i < key.length ? key[i] : 0;
            inner[i] = (byte) (k ^ 0x36);
            outer[i] = (byte) (k ^ 0x5c);
        }
        byte[] innerHash = digest.get().transformAll(concat(inner, data));
        return digest.get().transformAll(concat(outer, innerHash));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
