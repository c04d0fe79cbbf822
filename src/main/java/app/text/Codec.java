package app.text;

import nts.BlockCipher;

/**
 * The stream pump's text encoding of its output (BlockCipherMode2.cipherKey): 1 Base64, 2 hex, as
 * nts.BlockCipher writes them (its formats 1 and 8); decodeString is a decode facade.
 */
public final class Codec {

    private Codec() {
    }

    static BlockCipher coder(int encoding) {
        BlockCipher coder = new BlockCipher(null, null);
        coder.format = encoding == 2 ? 8 : 1;
        return coder;
    }

    public static byte[] transformBlock(int encoding, byte[] data, int offset, int length) {
        BlockCipher coder = coder(encoding);
        coder.decodedData = java.util.Arrays.copyOfRange(data, offset, offset + length);
        coder.process(2);
        return coder.encodedData;
    }

    public static byte[] decodeBlock(int encoding, byte[] data, int offset, int length) {
        BlockCipher coder = coder(encoding);
        coder.encodedData = java.util.Arrays.copyOfRange(data, offset, offset + length);
        coder.process(1);
        return coder.decodedData;
    }

    public static String decodeString(String text, int offset, int length, int key) {
        return StringTable.decodeChars(text, offset, length, key);
    }
}
