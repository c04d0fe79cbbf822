/*
 * Derives outputBits/8 bytes with a MAC taken from the Registry by the name in algorithm. Each
 * output block i, counting from 1, starts from a seed made of the label and i as a 32-bit
 * big-endian number. Each pass MACs the previous pass's result and XORs it into the block, and the
 * number of passes is rounds. The blocks are joined and cut to the requested length, and the
 * result is also kept in output.
 */
package app.text;

import nts.Registry;

public class CounterKdf {
    public byte[] output;
    public String algorithm = StringDecoder.decodeSecond(0, 8, 61);
    public byte[] context = new byte[0];
    public byte[] label = new byte[0];
    /**
     * With zero rounds no pass runs, so every block stays all zeros.
     */
    public int rounds;
    public int outputBits;
    public static byte[] EMPTY = new byte[0];

    public byte[] derive() {
        String name = this.algorithm;
        Registry provider = Registry.provider;
        DataHolder kdf = Registry.provider.findRegistry(name);
        byte[] ctxBytes = this.context;
        byte[] labelBytes = this.label;
        int numRounds = this.rounds;
        // outputBits is divided with truncation, so 129 bits give 16 bytes.
        int outputByteLength = this.outputBits / 8;
        int hashByteSize = kdf.count / 8;
        this.output = new byte[outputByteLength];
        // The block index is a 32-bit counter, so at most 2^32 - 1 blocks of MAC output can be
        // made.
        if (outputByteLength > (Math.pow(2.0, 32.0) - 1.0) * (double) hashByteSize) {
            throw new BerException(null, 200, StringTable.decodeChars("", 8, 20, 39));
        }
        if (ctxBytes == null) {
            ctxBytes = EMPTY;
        }
        if (labelBytes == null) {
            labelBytes = EMPTY;
        }
        // Ceiling division: 40 bytes with a 32-byte MAC need 2 blocks, 64 bytes are built and the
        // first 40 are kept.
        int blocksNeeded = (outputByteLength / hashByteSize) + ((outputByteLength % hashByteSize > 0) ? 1 : 0);
        byte[] fullOutput = new byte[blocksNeeded * hashByteSize];
        int writePos = 0;
        for (int block = 0; block < blocksNeeded; block++) {
            int blockIdx = block + 1;
            // label followed by the big-endian block index
            byte[] seed = new byte[labelBytes.length + 4];
            System.arraycopy(labelBytes, 0, seed, 0, labelBytes.length);
            // The masks pick out the bytes from high to low; block index 1 becomes 00 00 00 01.
            seed[labelBytes.length + 0] = (byte) ((blockIdx & -16777216) >> 24);
            seed[labelBytes.length + 1] = (byte) ((blockIdx & 16711680) >> 16);
            seed[labelBytes.length + 2] = (byte) ((blockIdx & 65280) >> 8);
            seed[labelBytes.length + 3] = (byte) ((blockIdx & 255) >> 0);
            Registry blockProvider = Registry.provider;
            int macLength = kdf.count / 8;
            byte[] blockAccum = new byte[macLength];
            byte[] current = seed;
            // each block XORs the chained MAC results of all rounds
            for (int pass = 0; pass < numRounds; pass++) {
                // Each pass resets the MAC and sets the context again, so one pass does not carry
                // MAC state into the next.
                kdf.reset();
                kdf.setData(ctxBytes);
                kdf.update(current, 0, current.length);
                kdf.result = kdf.finish();
                byte[] prevResult = current;
                current = new byte[prevResult.length];
                System.arraycopy(prevResult, 0, current, 0, prevResult.length);
                // The next pass feeds this pass's MAC result, not the seed, into the MAC.
                current = kdf.result;
                for (int xi = 0; xi < macLength; xi++) {
                    blockAccum[xi] = (byte) (blockAccum[xi] ^ current[xi]);
                }
            }
            System.arraycopy(blockAccum, 0, fullOutput, writePos, macLength);
            // Blocks are placed back to back at steps of hashByteSize, the same size as the
            // macLength bytes copied.
            writePos += hashByteSize;
        }
        System.arraycopy(fullOutput, 0, this.output, 0, outputByteLength);
        return this.output;
    }
}
