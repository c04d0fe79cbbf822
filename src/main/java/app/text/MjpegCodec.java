package app.text;

/** RC4 keystream, written from its caller CipherStream2: XORs the buffer with the next keystream bytes. */
public class MjpegCodec {
    public static void process(byte[] data, MapHandler rc4) {
        int[] s = rc4.state;
        for (int k = 0; k < data.length; k++) {
            rc4.i = (rc4.i + 1) & 0xFF;
            rc4.j = (rc4.j + s[rc4.i]) & 0xFF;
            int t = s[rc4.i];
            s[rc4.i] = s[rc4.j];
            s[rc4.j] = t;
            data[k] ^= s[(s[rc4.i] + s[rc4.j]) & 0xFF];
        }
    }
}
