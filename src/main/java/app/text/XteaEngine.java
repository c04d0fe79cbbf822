/*
 * 8-byte block engine with a four-word key and a configurable round count. Modes 3 and 4 pass the
 * block to PcmCodec.transformBlock; every other mode runs the inverse round loop inline on
 * workBuffer, in place.
 */
package app.text;

public class XteaEngine extends BlockCipherMode3 {
    public int[] subkeys = new int[4];
    public int rounds = 32;

    public XteaEngine(byte[] key, byte[] iv, int padMode, int tagLen, int rounds, int accumSize) {
        super(iv, 8, 8, padMode, tagLen, accumSize);

        // readKeyWords loads the key bytes into the four subkey words.
        PcmCodec.readKeyWords(key, subkeys);

        this.rounds = rounds;
        initialized = true;
    }

    @Override
    public void encryptBlock() {
        if (mode == 4 || mode == 3) {
            PcmCodec.transformBlock(workBuffer, subkeys, rounds);
            return;
        }

        byte[] v = workBuffer;
        int[] key = subkeys;
        int roundCount = rounds;
        // TEA-style decryption: the sum starts at delta * rounds and is reduced each round
        int sum = (roundCount == 32) ? -957401312 : (-1640531527 * roundCount);

        int v0 = PcmCodec.readInt(v, 0);
        int v1 = PcmCodec.readInt(v, 4);

        // Each round first updates v1 from v0 with key words 2 and 3, then updates v0 from the new
        // v1 with words 0 and 1, and steps sum back by delta after both.
        for (int i = 0; i < roundCount; i++) {
            v1 -= ((v0 << 4) + key[2]) ^ (sum + v0) ^ ((v0 >>> 5) + key[3]);
            v0 -= ((v1 << 4) + key[0]) ^ (sum + v1) ^ ((v1 >>> 5) + key[1]);
            sum -= -1640531527;
        }

        // The halves go back into workBuffer at offsets 0 and 4, the same places they were read
        // from.
        PcmCodec.writeInt(v0, v, 0);
        PcmCodec.writeInt(v1, v, 4);
    }
}
