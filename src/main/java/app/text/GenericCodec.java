package app.text;

/** Triple DES (encrypt, decrypt, encrypt with three DES key schedules), written from WordKeyCipher's call. */
public class GenericCodec {
    public static void expandKey(byte[] block, int[] key1, int[] key2, int[] key3) {
        AudioCodecB.crypt(block, key1, false);
        AudioCodecB.crypt(block, key2, true);
        AudioCodecB.crypt(block, key3, false);
    }
}
