package app.text;

/**
 * Base of the block-cipher modes, written from its subclasses' calls: BlockCipherMode (encrypting) and
 * BlockCipherMode3 (decrypting). A subclass's encryptBlock() runs the primitive over workBuffer in place.
 * Modes: 1 CBC, 2 ECB, 3 CFB, 4 OFB, 5 CBC with ciphertext stealing, 6 counter; feedbackBits 8 makes CFB/OFB
 * run a byte at a time. Paddings: 1 none, 2 PKCS#5, 3 zeros, 4 random bytes + count, 5 zeros + count.
 * A keystream primitive (streaming) XORs workBuffer itself: data runs through it block by block, any length.
 */
public abstract class BlockCipher2 implements Cipher3 {
    public byte[] iv;
    public byte[] workBuffer;
    public int blockSize;
    public int mode;
    public int padding;
    public int feedbackBits;
    /** Bytes held back in feedbackBuffer for the final call (ciphertext stealing). */
    public int segmentSize;
    public byte[] feedbackBuffer;
    public boolean ecbMode;
    public boolean initialized;
    public boolean streaming;
    public byte[] tag = new byte[0];

    public BlockCipher2(byte[] iv, int blockSize, int outputSize, int mode, int padding, int feedbackBits) {
        this.blockSize = blockSize;
        this.iv = iv == null ? new byte[blockSize] : iv.clone();
        this.workBuffer = new byte[blockSize];
        this.feedbackBuffer = new byte[2 * blockSize];
        this.mode = mode;
        this.padding = padding;
        this.feedbackBits = feedbackBits;
    }

    public abstract void encryptBlock() throws AppException;

    public abstract byte[] doFinal(byte[] in, int inOff, int len);

    public abstract void encryptCfb8(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException;

    public abstract void decryptCfbBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException;

    public abstract void cfbDecryptStream(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException;

    public void encryptEcb(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        for (; len > 0; len -= blockSize, inOff += blockSize, outOff += blockSize) {
            System.arraycopy(in, inOff, workBuffer, 0, blockSize);
            encryptBlock();
            System.arraycopy(workBuffer, 0, out, outOff, blockSize);
        }
    }

    /** Counter mode: the keystream is the cipher of iv, which counts up by one each block. */
    public void ofbEncryptStream(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        while (len > 0) {
            System.arraycopy(iv, 0, workBuffer, 0, blockSize);
            encryptBlock();
            int n = Math.min(len, blockSize);
            for (int j = 0; j < n; j++) out[outOff++] = (byte) (workBuffer[j] ^ in[inOff++]);
            len -= n;
            updateFeedback(iv);
        }
    }

    public void ofbCrypt(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        while (len > 0) {
            encryptBlock();
            int n = Math.min(len, blockSize);
            for (int j = 0; j < n; j++, len--) out[outOff++] = (byte) (workBuffer[j] ^ in[inOff++]);
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    /** OFB with 8-bit feedback. */
    public void ofbDecrypt(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        byte[] previous = new byte[blockSize];
        for (; len > 0; len--) {
            System.arraycopy(workBuffer, 0, previous, 0, blockSize);
            encryptBlock();
            out[outOff++] = (byte) (workBuffer[0] ^ in[inOff++]);
            workBuffer[blockSize - 1] = workBuffer[0];
            System.arraycopy(previous, 1, workBuffer, 0, blockSize - 1);
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    /** One block of any length through the primitive. */
    public void processEcbBlock(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        if (workBuffer == null || workBuffer.length != len) workBuffer = new byte[len];
        System.arraycopy(in, inOff, workBuffer, 0, len);
        encryptBlock();
        System.arraycopy(workBuffer, 0, out, outOff, len);
    }

    /** Adds one to a big-endian counter. */
    public void updateFeedback(byte[] counter) {
        for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) ;
    }

    public void processData(byte[] in, int inOff, int len, byte[] out, int outOff) throws AppException {
        if (ecbMode) {
            processEcbBlock(in, inOff, len, out, outOff);
        } else if (streaming) {
            for (; len > 0; len -= blockSize, inOff += blockSize, outOff += blockSize) {
                int n = Math.min(len, blockSize);
                System.arraycopy(in, inOff, workBuffer, 0, n);
                encryptBlock();
                System.arraycopy(workBuffer, 0, out, outOff, n);
            }
        } else if (mode == 2) {
            encryptEcb(in, inOff, len, out, outOff);
        } else if (mode == 3) {
            if (feedbackBits == 8) encryptCfb8(in, inOff, len, out, outOff);
            else cfbDecryptStream(in, inOff, len, out, outOff);
        } else if (mode == 4) {
            if (feedbackBits == 8) ofbDecrypt(in, inOff, len, out, outOff);
            else ofbCrypt(in, inOff, len, out, outOff);
        } else if (mode == 6) {
            ofbEncryptStream(in, inOff, len, out, outOff);
        } else {
            decryptCfbBlocks(in, inOff, len, out, outOff);
        }
    }

    /**
     * Takes whole blocks and returns how many bytes it wrote; with ciphertext stealing it holds the last
     * one to two blocks back in feedbackBuffer for doFinal.
     */
    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        try {
            if (mode != 5) {
                int n = len - len % blockSize;
                processData(in, inOff, n, out, outOff);
                return n;
            }
            byte[] all = new byte[segmentSize + len];
            System.arraycopy(feedbackBuffer, 0, all, 0, segmentSize);
            System.arraycopy(in, inOff, all, segmentSize, len);
            int keep = all.length <= 2 * blockSize ? all.length : blockSize + (all.length - 1) % blockSize + 1;
            processData(all, 0, all.length - keep, out, outOff);
            System.arraycopy(all, all.length - keep, feedbackBuffer, 0, keep);
            segmentSize = keep;
            return all.length - keep;
        } catch (AppException e) {
            throw new IllegalStateException(e);
        }
    }

    public int updateInto(byte[] in, int inOff, int len, byte[] out, int outOff) {
        return processBytes(in, inOff, len, out, outOff);
    }

    @Override
    public int process(byte[] in, int inOff, int len, byte[] out, int outOff) {
        return updateInto(in, inOff, len, out, outOff);
    }

    @Override
    public byte[] transform(byte[] in, int inOff, int len) {
        return doFinal(in, inOff, len);
    }

    /** Whether the engine may be used again after its last block (BufferedMac then keeps it): a mode
     *  keeps its chaining value, so it may not. */
    @Override
    public boolean isFinished() {
        return false;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }
}
