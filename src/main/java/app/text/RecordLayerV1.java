/*
 * Computes MD2 over bytes fed in any number of pieces. update gathers input into a 16-byte buffer
 * and hands each full block to block, which folds it into the running checksum and mixes it
 * through the 48-byte state. finish pads, runs the last block and then the checksum, returns the
 * first 16 state bytes and resets for a new message.
 */
package app.text;

/**
 * MD2 (RFC 1319), the 3-letter digest ProtocolSession names RecordLayerV1 (before MD4 and MD5).
 */
public class RecordLayerV1 extends Hash {

    /** The permutation of 0..255 built from the digits of pi (RFC 1319). */
    static final int[] S = {
        41, 46, 67, 201, 162, 216, 124, 1, 61, 54, 84, 161, 236, 240, 6, 19,
        98, 167, 5, 243, 192, 199, 115, 140, 152, 147, 43, 217, 188, 76, 130, 202,
        30, 155, 87, 60, 253, 212, 224, 22, 103, 66, 111, 24, 138, 23, 229, 18,
        190, 78, 196, 214, 218, 158, 222, 73, 160, 251, 245, 142, 187, 47, 238, 122,
        169, 104, 121, 145, 21, 178, 7, 63, 148, 194, 16, 137, 11, 34, 95, 33,
        128, 127, 93, 154, 90, 144, 50, 39, 53, 62, 204, 231, 191, 247, 151, 3,
        255, 25, 48, 179, 72, 165, 181, 209, 215, 94, 146, 42, 172, 86, 170, 198,
        79, 184, 56, 210, 150, 164, 125, 182, 118, 252, 107, 226, 156, 116, 4, 241,
        69, 157, 112, 89, 100, 113, 135, 32, 134, 91, 207, 101, 230, 45, 168, 2,
        27, 96, 37, 173, 174, 176, 185, 246, 28, 70, 97, 105, 52, 64, 126, 15,
        85, 71, 163, 35, 221, 81, 175, 58, 195, 92, 249, 206, 186, 197, 234, 38,
        44, 83, 13, 110, 133, 40, 132, 9, 211, 223, 205, 244, 65, 129, 77, 82,
        106, 220, 55, 200, 108, 193, 171, 250, 36, 225, 123, 8, 12, 189, 177, 74,
        120, 136, 149, 139, 227, 99, 232, 109, 233, 203, 213, 254, 59, 0, 29, 57,
        242, 239, 183, 14, 102, 88, 208, 228, 166, 119, 114, 248, 235, 117, 75, 10,
        49, 68, 80, 180, 143, 237, 31, 26, 219, 153, 141, 51, 159, 17, 131, 20};

    public byte[] state;
    public byte[] checksum;
    public byte[] buffer;
    public int bufferOffset;

    public RecordLayerV1() {
        count = 128;
        reset();
    }

    public Object clone() {
        // The three arrays are copied so the clone and the original can go on digesting separately
        // instead of sharing one buffer and state.
        RecordLayerV1 copy = (RecordLayerV1) super.clone();
        copy.state = state.clone();
        copy.checksum = checksum.clone();
        copy.buffer = buffer.clone();
        return copy;
    }

    public void reset() {
        state = new byte[48];
        checksum = new byte[16];
        buffer = new byte[16];
        bufferOffset = 0;
    }

    public void update(byte[] input, int offset, int length) {
        for (int i = 0; i < length; i++) {
            buffer[bufferOffset++] = input[offset + i];
            if (bufferOffset == 16) {
                block(buffer, true);
                bufferOffset = 0;
            }
        }
    }

    public byte[] finish() {
        // Padding always adds 1 to 16 bytes, each holding that count: with 13 bytes buffered,
        // three bytes of value 3 are added; with an empty buffer, a whole block of 16s.
        int pad = 16 - bufferOffset;
        while (bufferOffset < 16) {
            buffer[bufferOffset++] = (byte) pad;
        }
        block(buffer, true);
        // The checksum goes in as one more block with the sum step off, so it is not folded into
        // itself.
        block(checksum.clone(), false);
        byte[] out = new byte[16];
        System.arraycopy(state, 0, out, 0, 16);
        reset();
        result = out;
        return out;
    }

    private void block(byte[] m, boolean sum) {
        if (sum) {
            // The checksum chain starts from the last checksum byte of the previous block, and
            // each updated byte feeds the next lookup.
            int l = checksum[15] & 0xff;
            for (int j = 0; j < 16; j++) {
                l = checksum[j] ^= (byte) S[(m[j] ^ l) & 0xff];
                l &= 0xff;
            }
        }
        for (int j = 0; j < 16; j++) {
            // The middle third of the state takes the block, and the last third takes the block
            // XOR the first third.
            state[16 + j] = m[j];
            state[32 + j] = (byte) (state[16 + j] ^ state[j]);
        }
        int t = 0;
        // There are 18 passes over all 48 bytes; after each pass, the pass number is added to t.
        for (int j = 0; j < 18; j++) {
            for (int k = 0; k < 48; k++) {
                t = state[k] ^= (byte) S[t];
                t &= 0xff;
            }
            t = (t + j) & 0xff;
        }
    }
}
