/*
 * Implements the encrypting steps that BlockCipher2.processData dispatches to for CBC, full-block
 * CFB and CFB8, and the final call. Each step starts from iv and leaves its new chaining value
 * there, so consecutive calls continue one stream. finishBytes pads the last data and runs it
 * through processData, or in mode 5 finishes ciphertext stealing over the bytes processBytes held
 * back.
 */
package app.text;

import java.security.SecureRandom;

/**
 * The encrypting side of the block-cipher modes (BlockCipherMode3 is the decrypting one), written from its
 * subclasses' calls: the CBC, CFB and CFB8 steps, and the final call that pads or steals ciphertext.
 */
public abstract class BlockCipherMode extends BlockCipher2 {

    public BlockCipherMode(byte[] iv, int blockSize, int outputSize, int mode, int padding, int feedbackBits) {
        super(iv, blockSize, outputSize, mode, padding, feedbackBits);
    }

    /** CBC. */
    @Override
    public void decryptCfbBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        for (; len > 0; len -= blockSize, outOff += blockSize) {
            // Each plaintext block is XORed with the previous ciphertext (iv at first), and the
            // resulting ciphertext becomes iv for the next block and the next call.
            for (int i = 0; i < blockSize; i++) workBuffer[i] = (byte) (iv[i] ^ in[inOff++]);
            encryptBlock();
            System.arraycopy(workBuffer, 0, iv, 0, blockSize);
            System.arraycopy(workBuffer, 0, out, outOff, blockSize);
        }
    }

    /** CFB with full-block feedback. */
    @Override
    public void cfbDecryptStream(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        while (len > 0) {
            encryptBlock();
            int n = Math.min(len, blockSize);
            // The ciphertext byte is also written back into workBuffer, so the next encryptBlock
            // takes the ciphertext as its feedback.
            for (int j = 0; j < n; j++, len--) out[outOff++] = workBuffer[j] = (byte) (workBuffer[j] ^ in[inOff++]);
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    /** CFB with 8-bit feedback. */
    @Override
    public void encryptCfb8(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        byte[] previous = new byte[blockSize];
        for (; len > 0; len--) {
            System.arraycopy(workBuffer, 0, previous, 0, blockSize);
            encryptBlock();
            byte c = (byte) (workBuffer[0] ^ in[inOff++]);
            out[outOff++] = c;
            // Shifts the register left one byte and appends the ciphertext byte: with blockSize 8,
            // previous[1..7] move to 0..6 and c goes to 7.
            System.arraycopy(previous, 1, workBuffer, 0, blockSize - 1);
            workBuffer[blockSize - 1] = c;
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    @Override
    public byte[] doFinal(byte[] in, int inOff, int len) {
        return finishBytes(in, inOff, len);
    }

    public byte[] finishBytes(byte[] in, int inOff, int len) {
        try {
            if (mode == 5) {
                return stealCiphertext(in, inOff, len);
            }
            int pad = 0;
            if (!ecbMode && !streaming && mode != 3 && padding > 1) {
                // pad runs from 1 to blockSize, so a whole-block input gets a full extra block,
                // except with zero padding, where it gets none; blockSize 8 and len 13 give pad 3.
                pad = blockSize - len % blockSize;
                if (padding == 3 && pad == blockSize) pad = 0;
            }
            byte[] data = new byte[len + pad];
            System.arraycopy(in, inOff, data, 0, len);
            if (padding == 4) {
                byte[] random = new byte[pad];
                new SecureRandom().nextBytes(random);
                System.arraycopy(random, 0, data, len, pad);
            }
            for (int i = len; i < data.length; i++) {
                // PKCS#5 fills every pad byte with the count; paddings 4 and 5 put the count only
                // in the last byte, over random or zero bytes; zero padding writes nothing here.
                if (padding == 2 || i == data.length - 1 && padding != 3) data[i] = (byte) pad;
            }
            if (!ecbMode && !streaming && (mode == 1 || mode == 2) && data.length % blockSize != 0)
                throw new AppException("data is not a whole number of blocks");
            byte[] out = new byte[data.length];
            processData(data, 0, data.length, out, 0);
            return out;
        } catch (AppException e) {
            throw new IllegalStateException(e);
        }
    }

    // CBC whose last two blocks are swapped and the last one cut to the data's length.
    private byte[] stealCiphertext(byte[] in, int inOff, int len) throws AppException {
        byte[] head = new byte[segmentSize + len];
        int done = processBytes(in, inOff, len, head, 0);
        // Held bytes must exceed one block to have a tail to steal into, so an 8-byte message with
        // blockSize 8 is refused.
        if (segmentSize <= blockSize) throw new AppException("ciphertext stealing needs more than one block");
        int rest = segmentSize - blockSize;
        byte[] last = new byte[blockSize];
        byte[] stolen = new byte[blockSize];
        // Encrypts the first held block, then the zero-padded tail chained on it; the tail's block
        // comes first and only the first rest bytes of the stolen block follow. With blockSize 8
        // and 21 bytes: done 8, held 13, rest 5, output 21.
        decryptCfbBlocks(feedbackBuffer, 0, blockSize, stolen, 0);
        System.arraycopy(feedbackBuffer, blockSize, last, 0, rest);
        byte[] out = new byte[done + segmentSize];
        System.arraycopy(head, 0, out, 0, done);
        decryptCfbBlocks(last, 0, blockSize, out, done);
        System.arraycopy(stolen, 0, out, done + blockSize, rest);
        // Clears the held bytes so the next message starts with none.
        segmentSize = 0;
        return out;
    }
}
