package app.text;

/**
 * SHAKE (FIPS 202): Keccak with the 0x1F domain byte and an output of bufferSize bits, squeezed
 * from the blockSize-byte rate. DeflateParams is SHAKE256 (136 bytes) with 512 bits.
 */
public class DeflateBase extends Keccak {

    /** Output length in bits. */
    public int bufferSize;

    @Override
    public byte[] finish() {
        byte[] block = new byte[blockSize];
        System.arraycopy(buffer, 0, block, 0, bufferPos);
        block[bufferPos] ^= 0x1F;
        block[blockSize - 1] ^= (byte) 0x80;
        absorbBlocks(block, blockSize);
        count = bufferSize;
        result = new byte[bufferSize / 8];
        for (int i = 0; ; ) {
            for (int c = 0; c < blockSize / 8 && i < result.length; c++) {
                long word = state[c % 5][c / 5];
                for (int z = 0; z < 8 && i < result.length; z++, word >>>= 8) {
                    result[i++] = (byte) word;
                }
            }
            if (i == result.length) {
                return result;
            }
            absorbBlocks(new byte[blockSize], blockSize);
        }
    }

    @Override
    public Object clone() {
        DeflateBase copy = new DeflateBase();
        copy.bufferSize = bufferSize;
        copyTo(copy);
        return copy;
    }

    @Override
    public void reset() {
        super.reset();
        buffer = new byte[200];
    }
}
