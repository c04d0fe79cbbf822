/*
 * Stretches a seed into any number of bytes by hashing the seed followed by a 4-byte counter, once
 * per block, and joining the digests. The digest comes from HashRegistry under the name held in
 * algorithm, which setAlgorithm replaces but refuses to set to null.
 */
package app.text;

public class KeystreamGenerator {

    public String algorithm = StringDecoder.decodeThird(0, 4, 8);

    public void setAlgorithm(String algorithm) {
        if (algorithm == null) throw new InvalidInputException(ThreeDsUtils.decodeChars("", 4, 5, 52));
        this.algorithm = algorithm;
    }

    public byte[] deriveBytes(byte[] seed, int length) {
        if (seed == null) throw new InvalidInputException(ThreeDsUtils.decodeChars("", 9, 7, 75));
        if (length < 0) throw new IndexOutOfBoundsException(ThreeDsUtils.decodeChars("", 16, 39, 8));

        byte[] result = new byte[length];
        int offset = 0;
        int counter = 0;

        Hash hash = HashRegistry.instance.findBinding(algorithm);
        byte[] counterBytes = new byte[4];
        // hash.count is divided by 8 to get the number of bytes per digest.
        int digestSize = hash.count / 8;

        // A length of 0 skips the loop and returns an empty array.
        while (offset < length) {
            // The counter is written big-endian, so block 1 hashes the seed followed by 00 00 00
            // 01.
            counterBytes[0] = (byte) (counter >> 24);
            counterBytes[1] = (byte) (counter >> 16);
            counterBytes[2] = (byte) (counter >> 8);
            counterBytes[3] = (byte) counter;

            byte[] saved = new byte[seed.length];
            hash.update(seed, 0, seed.length);
            System.arraycopy(seed, 0, saved, 0, seed.length);
            hash.update(counterBytes, 0, 4);
            byte[] digest = hash.finish();
            hash.result = digest;
            System.arraycopy(counterBytes, 0, new byte[4], 0, 4);

            // The last block is cut short: with a 32-byte digest and length 70, counters 0 to 2
            // give 32, 32 and 6 bytes.
            int toCopy = Math.min(digestSize, length - offset);
            System.arraycopy(digest, 0, result, offset, toCopy);
            // The reset makes each digest cover only the seed and its own counter.
            hash.reset();
            // Advancing by the full digest size past a short last block ends the loop.
            offset += digestSize;
            counter++;
        }
        return result;
    }

}
