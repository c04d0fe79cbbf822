/*
 * Chains a block transform over byte arrays, with subclasses supplying only encryptBlock, which
 * rewrites the inherited workBuffer in place. Each mode method loads workBuffer from the input or
 * from the inherited iv, calls encryptBlock, then XORs or copies the result out. Most stream-style
 * methods write their final register back to iv so the next call continues from it. doFinal
 * chooses a path from the inherited ecbMode, mode and padding fields, then strips padding or, for
 * mode 5, rebuilds the last two blocks. Because iv and workBuffer are shared instance state, calls
 * on one instance must not overlap.
 */
package app.text;

public abstract class BlockCipherMode3
        extends BlockCipher2 {

    public BlockCipherMode3(byte[] data,int first, int second, int third, int fourth,int fifth) {
        super(data, first,second, third, fourth, fifth);
    }

    /**
     * Must transform workBuffer in place; every caller here fills workBuffer first and reads the
     * result back from it.
     */
    public abstract void encryptBlock()throws AppException;

    @Override
    public void encryptCfb8(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException{
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        byte[] previous = new byte[blockSize];
        // Each pass yields one byte from the transformed register's first byte, then rebuilds the
        // register as the pre-transform register shifted left one byte with the input byte
        // appended; previous is needed because encryptBlock overwrites workBuffer.
        while (len > 0) {
            System.arraycopy(workBuffer, 0,previous, 0, blockSize);
            encryptBlock();
            byte b = (byte) (workBuffer[0] ^ in[inOff]);
            // Set before the shift, which writes only indices 0 to blockSize-2, so the appended
            // byte survives.
            workBuffer[(blockSize - 1)] = in[inOff];
            out[outOff] = b;
            len--;
            System.arraycopy(previous, 1, workBuffer, 0,blockSize - 1);
            outOff++;
            inOff++;
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    @Override
    public byte[] doFinal(byte[] in, int inOff, int len){
        try {
            if (inOff + len > in.length)
                throw new Exception(StringDecoder.decodeChars("", 390, 58, 27));
            byte[] result;
            // The whole input goes through processEcbBlock as one buffer, with no length or
            // padding check.
            if (ecbMode){
                result = new byte[len];
                processEcbBlock(in, inOff, len, result, 0);
                return result;
            }
            // Example with blockSize 16 and segmentSize 20: tail length is 4, so output is the
            // processed bytes, then 16 bytes decrypted from feedback tail plus decrypted[4..16),
            // then decrypted[0..4), for 20 + processed bytes; segmentSize must also be at most 2 *
            // blockSize or the copies throw.
            if (mode == 5) {
                result = new byte[segmentSize + len];
                int processed = processBytes(in,inOff, len, result, 0);
                if (segmentSize <= blockSize)
                    throw new Exception(StringDecoder.decodeChars("",334, 56, 54));
                byte[] buffer = new byte[blockSize];
                System.arraycopy(iv, 0, buffer, 0,blockSize);
                // iv temporarily becomes the feedback tail padded with zeros; the saved iv is
                // restored afterwards because decryptCfbBlocks also overwrites iv.
                System.arraycopy(feedbackBuffer, blockSize, iv, 0,segmentSize - blockSize);
                for (int k = segmentSize - blockSize;k < blockSize; k++)
                    iv[k] = 0;
                byte[] decrypted = new byte[blockSize];
                decryptCfbBlocks(feedbackBuffer, 0,blockSize, decrypted, 0);
                System.arraycopy(buffer, 0, iv, 0,blockSize);
                buffer = new byte[blockSize];
                System.arraycopy(feedbackBuffer, blockSize, buffer, 0,segmentSize - blockSize);
                System.arraycopy(decrypted,segmentSize - blockSize, buffer,segmentSize - blockSize, 2 * blockSize - segmentSize);
                byte[] lastBlock = new byte[blockSize];
                decryptCfbBlocks(buffer,0, blockSize, lastBlock, 0);
                byte[] output = new byte[segmentSize + processed];
                System.arraycopy(result, 0, output, 0, processed);
                System.arraycopy(lastBlock, 0, output, processed, blockSize);
                System.arraycopy(decrypted, 0,output, processed + blockSize, segmentSize - blockSize);
                return output;
            }
            // Only mode 3, and modes 4 and 6 with padding 1, accept a length that is not a whole
            // number of blocks.
            if ((mode != 3) && ((mode != 4) || (padding !=1)) && ((mode != 6) || (padding != 1)) &&(len % blockSize != 0))
                throw new Exception(StringDecoder.decodeChars("",448, 44, 71));
            result = new byte[len];
            processData(in,inOff, len, result, 0);
            int j = 0;
            // j is the count of bytes to strip: the last byte's value for padding 2, 4 and 5,
            // trailing zero bytes for padding 3, otherwise zero.
            if ((mode != 3) &&(padding!= 0))
                if (padding == 2) {
                    j = result[(len - 1)];
                } else if (padding ==3) {
                    for (j = 0; len > j; j++) {
                        if (result[(len -j - 1)] != 0)
                            break;
                    }
                } else if ((padding == 4) || (padding == 5)){
                    j =result[(len - 1)];
                }
            // Bytes are signed, so a pad byte of 0x80 or above reads negative and is rejected;
            // with len 16 and last byte 4, 12 bytes remain.
            if ((j < 0) || (j > len))
                throw new AppException(StringDecoder.decodeChars("", 492, 69, 79));
            if (j > 0) {
                byte[] trimmed = new byte[len - j];
                System.arraycopy(result, 0, trimmed, 0,trimmed.length);
                result = trimmed;
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions, including AppException, leave doFinal unwrapped although it
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void encryptEcb(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException {
        // Consumes whole blocks; len is expected to be a multiple of blockSize.
        while (len > 0) {
            System.arraycopy(in, inOff, workBuffer,0, blockSize);
            inOff += blockSize;
            encryptBlock();
            System.arraycopy(workBuffer, 0,out, outOff, blockSize);
            outOff += blockSize;
            len -= blockSize;
        }
    }

    @Override
    public void ofbEncryptStream(byte[] in, int inOff,int len, byte[] out, int outOff)throws AppException {
        // Keystream is recomputed from iv each block and iv is advanced by updateFeedback; with
        // len 20 and blockSize 16, 16 bytes then 4 are XORed.
        while (len > 0){
            System.arraycopy(iv, 0,workBuffer, 0, blockSize);
            encryptBlock();
            int i = blockSize;
            if (len < i)
                i = len;
            for (int j = 0; j < i; j++) {
                out[outOff] = (byte) (workBuffer[j] ^in[(inOff++)]);
                outOff++;
            }
            len -= i;
            updateFeedback(iv);
        }
    }

    @Override
    public void ofbCrypt(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException {
        // The transformed register feeds itself; a partial last block still leaves the full
        // register in iv, so unused keystream bytes are dropped on the next call.
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        while (len > 0) {
            encryptBlock();
            int i = Math.min(len, blockSize);
            for (int j = 0; j < i; j++) {
                out[outOff] = (byte) (workBuffer[j] ^in[(inOff++)]);
                len--;
                outOff++;
            }
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    @Override
    public void decryptCfbBlocks(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException{
        // Each input block is transformed, XORed with iv, and then becomes iv for the next block;
        // len must be a multiple of blockSize.
        while (len > 0){
            System.arraycopy(in, inOff, workBuffer,0, blockSize);
            encryptBlock();
            for (int i = 0; i < blockSize; i++) {
                workBuffer[i] ^= iv[i];
                iv[i] = in[(inOff++)];
            }
            System.arraycopy(workBuffer, 0, out, outOff, blockSize);
            len -= blockSize;
            outOff += blockSize;
        }
    }

    @Override
    public void cfbDecryptStream(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException {
        // Keystream bytes are replaced by the input bytes, so the register carries input forward;
        // after a partial block it mixes input and leftover keystream.
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        while (len > 0) {
            encryptBlock();
            int i = Math.min(len, blockSize);
            for (int j = 0; j < i; j++) {
                byte b = (byte) (workBuffer[j] ^in[inOff]);
                workBuffer[j] = in[(inOff++)];
                out[outOff] = b;
                len--;
                outOff++;
            }
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    /**
     * Does nothing here; subclasses may override.
     */
    public void initHook(byte[] source, byte[] key,byte[] initVector, int size){}

    @Override
    public void processEcbBlock(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException{
        // Resizes workBuffer to len so encryptBlock sees the whole input, leaving workBuffer no
        // longer sized to blockSize for later calls.
        if ((workBuffer == null) ||(workBuffer.length != len))
            workBuffer = new byte[len];
        System.arraycopy(in, inOff, workBuffer, 0,len);
        encryptBlock();
        System.arraycopy(workBuffer, 0, out,outOff, len);
    }

    @Override
    public void ofbDecrypt(byte[] in,int inOff, int len, byte[] out,int outOff)throws AppException{
        System.arraycopy(iv, 0, workBuffer, 0, blockSize);
        byte[] previous = new byte[blockSize];
        // Like the single-byte loop above, but the appended byte is the register's first
        // transformed byte, so the register never depends on the input.
        while (len > 0){
            System.arraycopy(workBuffer, 0,previous, 0, blockSize);
            encryptBlock();
            out[outOff] = (byte) (workBuffer[0] ^ in[inOff]);
            len--;
            workBuffer[(blockSize - 1)] = workBuffer[0];
            System.arraycopy(previous, 1, workBuffer,0, blockSize - 1);
            outOff++;
            inOff++;
        }
        System.arraycopy(workBuffer, 0, iv, 0, blockSize);
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
