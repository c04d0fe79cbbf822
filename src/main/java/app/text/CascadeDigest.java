/*
 * Produces a 36-byte digest by running two hash engines side by side over the same input. update
 * feeds the identical input range to both engines. finish closes each engine with an empty final
 * block and concatenates the first engine's result followed by the second's. reset discards both
 * engines and creates fresh ones, so it must run before any update.
 */
package app.text;

public class CascadeDigest extends Hash {
    public Hash first;
    public Hash second;

    public CascadeDigest() {
        this.count = 288; // 36 bytes
        // Without this call, first and second stay null and the first update would fail.
        this.reset();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        if (input == null) {
            throw new InvalidInputException(StringTable.decodeChars("", 0, 4, 2));
        }
        this.first.process(input, offset, length, input, offset);
        this.second.process(input, offset, length, input, offset);
    }

    @Override
    public byte[] finish() {
        byte[] temp = new byte[0];
        this.first.transform(temp, 0, 0);
        this.second.transform(temp, 0, 0);
        HashRegistry provider = HashRegistry.instance;
        byte[] h1 = this.first.result;
        byte[] h2 = this.second.result;
        // The output is 288 / 8 = 36 bytes. The second result is copied right after the first, so
        // the two lengths together must not exceed 36.
        this.result = new byte[this.count / 8];
        System.arraycopy(h1, 0, this.result, 0, h1.length);
        System.arraycopy(h2, 0, this.result, h1.length, h2.length);
        return this.result;
    }

    @Override
    public void reset() {
        this.first = new ChecksumEngine();
        this.second = new Sha1Digest();
    }
}
