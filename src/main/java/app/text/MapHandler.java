package app.text;

/** RC4 state (the permutation and its two indices), written from its caller CipherStream2. */
public class MapHandler {
    public int[] state = new int[256];
    public int i;
    public int j;

    public void load(byte[] key) {
        for (int k = 0; k < 256; k++) state[k] = k;
        for (int k = 0, m = 0; k < 256; k++) {
            m = (m + state[k] + (key[k % key.length] & 0xFF)) & 0xFF;
            int t = state[k];
            state[k] = state[m];
            state[m] = t;
        }
        i = j = 0;
    }
}
