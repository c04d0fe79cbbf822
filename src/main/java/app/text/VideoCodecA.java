/*
 * Builds and runs Blowfish. piWords lazily computes 1042 words of pi's fraction, that is, 18 P
 * entries plus 4 × 256 S entries. setup seeds the caller's P and S arrays from those words, XORs
 * in the key, and then overwrites every entry with the output of repeated encryptions through
 * processBlock. processBlock must only be used after setup has filled the arrays.
 */
package app.text;

import java.math.BigInteger;

/**
 * Blowfish, written from its caller BlowfishCipher. The initial P-array and S-boxes are the hexadecimal
 * digits of pi's fractional part, worked out once by Machin's formula.
 */
public class VideoCodecA {
    private static int[] piWords;

    private static synchronized int[] piWords() {
        if (piWords == null) {
            // Adds 64 guard bits below the 32 × 1042 fraction bits, which absorbs truncation error
            // from the series divisions.
            int bits = 32 * 1042 + 64;
            BigInteger one = BigInteger.ONE.shiftLeft(bits);
            // Computes pi = 16·arctan(1/5) − 4·arctan(1/239) in fixed point. The shift then drops
            // the guard bits.
            BigInteger pi = arctan(5, one).shiftLeft(4).subtract(arctan(239, one).shiftLeft(2)).shiftRight(64);
            piWords = new int[1042];
            // intValue keeps the low 32 bits, so the integer part 3 is dropped and index 0 holds
            // the most significant fraction word.
            for (int i = 0; i < 1042; i++) piWords[1041 - i] = pi.shiftRight(32 * i).intValue();
        }
        return piWords;
    }

    private static BigInteger arctan(int x, BigInteger one) {
        BigInteger xx = BigInteger.valueOf((long) x * x), term = one.divide(BigInteger.valueOf(x)), sum = term;
        for (int n = 3; term.signum() != 0; n += 2) {
            term = term.divide(xx);
            BigInteger t = term.divide(BigInteger.valueOf(n));
            // The sign alternates: n = 3 and 7 have bit 1 set and subtract, while n = 5 adds. The
            // loop stops when the term truncates to zero.
            sum = (n & 2) != 0 ? sum.subtract(t) : sum.add(t);
        }
        return sum;
    }

    public static void setup(byte[] key, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        int[] pi = piWords();
        System.arraycopy(pi, 0, p, 0, 18);
        int[][] s = {s0, s1, s2, s3};
        for (int i = 0; i < 4; i++) System.arraycopy(pi, 18 + 256 * i, s[i], 0, 256);
        for (int i = 0, k = 0; i < 18; i++) {
            int w = 0;
            // Cycles through the key over 72 bytes. An empty key makes the modulo throw
            // ArithmeticException.
            for (int j = 0; j < 4; j++, k++) w = w << 8 | key[k % key.length] & 0xFF;
            p[i] ^= w;
        }
        byte[] block = new byte[8];
        // Runs 521 encryptions, each chained from the previous block. The first 9 refill P in
        // pairs, and the other 512 refill the S-boxes.
        for (int i = 0; i < 18 + 1024; i += 2) {
            processBlock(block, p, s0, s1, s2, s3);
            int l = PcmCodec.readInt(block, 0), r = PcmCodec.readInt(block, 4);
            if (i < 18) {
                p[i] = l;
                p[i + 1] = r;
            } else {
                s[(i - 18) / 256][(i - 18) % 256] = l;
                // (i − 18) is even, so the pair never straddles boxes. For example, i = 272 fills
                // box 0 entries 254 and 255, and i = 274 fills box 1 entries 0 and 1.
                s[(i - 18) / 256][(i - 17) % 256] = r;
            }
        }
    }

    public static void processBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        int l = PcmCodec.readInt(block, 0), r = PcmCodec.readInt(block, 4);
        for (int i = 0; i < 16; i++) {
            l ^= p[i];
            r ^= ((s0[l >>> 24] + s1[l >>> 16 & 0xFF]) ^ s2[l >>> 8 & 0xFF]) + s3[l & 0xFF];
            int t = l;
            l = r;
            r = t;
        }
        // Writing r first undoes the final round's swap before the two last P words are applied.
        PcmCodec.writeInt(r ^ p[17], block, 0);
        PcmCodec.writeInt(l ^ p[16], block, 4);
    }
}
