/*
 * Computes an HMAC in the standard inner/outer-pad form. setData turns the key into the inner and
 * outer pads. update hashes the inner pad on first use and then feeds the message through a
 * block-sized buffer into innerDigest. finish hashes the leftover bytes, then runs outerDigest
 * over the outer pad and the inner hash, and copies the output into result. The key must be set
 * before the first update, and reset starts a new message with the same key.
 */
package app.text;

public abstract class HmacBase extends DataHolder {

    /**
     * Becomes true once the inner pad has been hashed for the current message; while it is true,
     * setData refuses a new key.
     */
    public boolean started = false;

    public Hash innerDigest = null;
    public Hash outerDigest = null;

    public byte[] innerPad;
    public byte[] outerPad;
    /**
     * Allocated on the first update; holds the bytes of a partial block, and bufferPos counts how
     * many of them are filled.
     */
    public byte[] buffer = null;
    public int bufferPos = 0;

    // 哈希算法的块大小 (字节)
    public int blockSize = 64;

    /**
     * Set only by setupDigests, so it stays null when the digest-object constructor is used.
     */
    public String algorithmName;

    /** An HMAC on a digest of the library's own (blockSize-byte blocks): FormatDecoder's HMACs name none. */
    public HmacBase(Hash digest, int blockSize, byte[] HMACKey) {
        this.blockSize = blockSize;
        innerPad = new byte[blockSize];
        outerPad = new byte[blockSize];
        innerDigest = digest;
        // A clone gives the outer hash its own state, so finishing it cannot disturb the inner
        // digest.
        outerDigest = (Hash) digest.clone();
        // The output length is count / 8 bytes, so a count of 256 gives a 32-byte result.
        result = new byte[(count = digest.count) / 8];
        setData(HMACKey);
    }

    public HmacBase(String digestAlgorithm, byte[] HMACKey) {
        // The order matters: setAlgorithm sizes the pads, setupDigests creates innerDigest, and
        // setData needs both.
        setAlgorithm(digestAlgorithm);
        setupDigests(digestAlgorithm);
        setData(HMACKey);
    }

    // 设置算法并根据算法类型调整 blockSize 和填充数组
    public void setAlgorithm(String algorithm) {
        if (algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 111, 4, 66)) ||
                algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 115, 6, 42)) ||
                algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 121, 6, 123))) {
            this.blockSize = 64;
        } else if (algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 127, 6, 22)) ||
                algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 133, 6, 16))) {
            this.blockSize = 128;
        } else if (algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 139, 3, 10)) ||
                algorithm.equalsIgnoreCase(ThreeDsUtils.decodeChars("", 142, 9, 93))) {
            this.blockSize = 64;
        } else {
            // An unrecognised name ends here; names are compared without regard to case.
            throw sneakyThrow(new AppException(ThreeDsUtils.decodeChars("", 151, 21, 50) + algorithm +
                    ThreeDsUtils.decodeChars("", 172, 18, 106)));
        }

        // The pads are reallocated empty, so setData must run afterwards to fill them from the
        // key.
        innerPad = new byte[blockSize];
        outerPad = new byte[blockSize];
    }

    @Override
    public void update(byte[] chunk, int offset, int length) {
        if (!started) {
            innerDigest.reset();
            innerDigest.process(innerPad, 0, blockSize, innerPad, 0);
            buffer = new byte[blockSize];
            started = true;
        }

        int charsProcessed = 0;
        while (charsProcessed < length) {
            // With blockSize 64, bufferPos 50 and a 30-byte chunk, the first pass copies 14 bytes
            // and flushes the full buffer, and the second pass leaves 16 bytes buffered.
            int charsLeftToCopy = Math.min(buffer.length - bufferPos, length - charsProcessed);
            System.arraycopy(chunk, offset + charsProcessed, buffer, bufferPos, charsLeftToCopy);
            bufferPos += charsLeftToCopy;
            charsProcessed += charsLeftToCopy;

            if (bufferPos == buffer.length) {
                innerDigest.process(buffer, 0, buffer.length, buffer, 0);
                bufferPos = 0;
            }
        }
    }

    public void setupDigests(String digestAlgorithm) {
        algorithmName = digestAlgorithm;

        // Two separate registry lookups give the inner and outer hashes independent state.
        innerDigest = createDigest(digestAlgorithm);
        Hash abstractCodec = createDigest(this.algorithmName);
        this.outerDigest = abstractCodec;
        this.started = false;
        this.result = new byte[(this.count = abstractCodec.count) / 8];
    }

    @Override
    public void setData(byte[] HMACKey) {

        if (started) {
            throw sneakyThrow(new AppException(ThreeDsUtils.decodeChars("", 190, 38, 1)));
        }

        // A null key is treated as empty, which leaves the pads as all 0x36 and all 0x5c.
        if (HMACKey == null) {
            data = new byte[0];
        } else if (HMACKey.length > blockSize) {
            // Keys longer than a block are replaced by their digest; shorter keys are zero-filled
            // by the loops below.
            data = innerDigest.transformAll(HMACKey);
        } else {
            data = HMACKey.clone();
        }

        // The pads are cleared first so that bytes from a longer earlier key do not survive a
        // later, shorter one.
        for (int i = 0; i < blockSize; i++) {
            innerPad[i] = outerPad[i] = 0;
        }

        System.arraycopy(data, 0, innerPad, 0, data.length);
        System.arraycopy(data, 0, outerPad, 0, data.length);

        // With a 20-byte key and blockSize 64, bytes 0 to 19 become key XOR 0x36 and bytes 20 to
        // 63 become 0x36, and the same holds for 0x5c in outerPad.
        for (int i = 0; i < blockSize; i++) {
            innerPad[i] ^= 0x36;
            outerPad[i] ^= 0x5c;
        }
    }

    @Override
    public byte[] finish() {
        if (!started) {
            // No data yet: the inner pad still has to be hashed first.
            update(new byte[0], 0, 0);
        }
        // 处理缓冲区中剩余的数据
        this.innerDigest.transform(this.buffer, 0, this.bufferPos);
        // The inner result is read straight after this call.
        this.bufferPos = 0;

        // 获取内部摘要的结果
        byte[] innerHashResult = this.innerDigest.result;

        // 设置外部摘要
        this.outerDigest.reset();
        // The final value is the outer hash of outerPad followed by the inner hash.
        this.outerDigest.process(this.outerPad, 0, blockSize, this.outerPad, 0);
        this.outerDigest.transform(innerHashResult, 0, innerHashResult.length);

        // 获取最终的 HMAC 结果
        System.arraycopy(this.outerDigest.result, 0, this.result, 0, this.count / 8);

        // The same result array is returned on every call, so a later finish overwrites what an
        // earlier caller holds.
        return this.result;
    }

    public Hash createDigest(String algorithm) {
        return HashRegistry.instance.findBinding(algorithm);
    }

    @Override
    public void reset() {
        // The pads and data are kept, so the next message is signed with the same key.
        started = false;
        bufferPos = 0;

        innerDigest.reset();
        outerDigest.reset();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns; its return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
