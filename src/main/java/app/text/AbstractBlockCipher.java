/*
 * Wraps a Cipher3 so callers can encrypt and decrypt either whole messages or pieces of a stream.
 * setIv must run before any other call, because it configures params and picks the cipher that
 * every other method uses. A final call (flush) goes through transform. A non-final call goes
 * through process into a buffer of the input's length, and the result is trimmed to the count that
 * process reports. encrypt and decrypt also carry an authentication tag on the final call, taken
 * from or given to the cipher as a BlockCipher2.
 */
package app.text;

public abstract class AbstractBlockCipher implements CipherEngine3 {
    public boolean forEncryption;
    public ConstrainedValue params;
    public Cipher3 cipher;

    @Override
    public byte[] encrypt(byte[] data, int offset, int length, boolean flush) {
        byte[] result;

        // On the final call the cipher's tag is appended after the ciphertext, so the output is
        // ciphertext.length + tag.length bytes.
        if (flush) {
            byte[] ciphertext = cipher.transform(data, offset, length);
            byte[] tag = ((BlockCipher2) cipher).getTag();
            result = new byte[ciphertext.length + tag.length];
            System.arraycopy(ciphertext, 0, result, 0, ciphertext.length);
            System.arraycopy(tag, 0, result, ciphertext.length, tag.length);
        } else {
            // The buffer assumes process never emits more than length bytes; a smaller count, such
            // as when input is held back for a partial block, is copied into a shorter array.
            byte[] tmp = new byte[length];
            int n = cipher.process(data, offset, length, tmp, 0);
            if (n != length) {
                result = new byte[n];
                System.arraycopy(tmp, 0, result, 0, n);
            } else {
                result = tmp;
            }
        }

        return result;
    }

    @Override
    public byte[] decrypt(byte[] data, int offset, int length, boolean flush) {
        byte[] result;

        if (flush) {
            // The tag length is params' position in bits divided by 8; e.g. position 128 means the
            // last 16 input bytes are the tag, and only length - 16 bytes are transformed. An
            // input shorter than the tag makes the copy fail.
            int tagLen = ((CipherBase) params).position / 8;
            byte[] tag = new byte[tagLen];

            System.arraycopy(data, offset + length - tagLen, tag, 0, tagLen);
            ((BlockCipher2) cipher).setTag(tag);

            result = cipher.transform(data, offset, length - tagLen);
        } else {
            byte[] tmp = new byte[length];

            int n = cipher.process(data, offset, length, tmp, 0);

            if (n != length) {
                result = new byte[n];
                System.arraycopy(tmp, 0, result, 0, n);
            } else {
                result = tmp;
            }
        }

        return result;
    }

    @Override
    public void setIv(byte[] prefix, int skip, byte[] material) {
        // An empty prefix leaves params' encoded bytes as they were.
        if (prefix.length > 0) {
            params.setEncodedBytes(prefix);
        }

        ((CipherBase) params).setPosition(skip * 8);
        ((CipherBase) params).iv = (byte[]) (material.clone());

        // forEncryption must be set before this call, since it decides whether the raw value or
        // the value of params becomes the cipher.
        cipher = (forEncryption) ? params.getRawValue() : params.getValue();
    }

    @Override
    public byte[] encryptBlock(byte[] data, int offset, int length, boolean flush) {
        byte[] result;

        // Unlike encrypt and decrypt, the block variants handle no tag on the final call.
        if (flush) {
            result = cipher.transform(data, offset, length);
        } else {
            byte[] tmp = new byte[length];
            int n = cipher.process(data, offset, length, tmp, 0);
            if (n != length) {
                result = new byte[n];
                System.arraycopy(tmp, 0, result, 0, n);
            } else {
                result = tmp;
            }
        }

        return result;
    }

    @Override
    public byte[] decryptBlock(byte[] data, int offset, int length, boolean flush) {
        byte[] result;

        if (flush) {
            result = cipher.transform(data, offset, length);
        } else {
            byte[] tmp = new byte[length];
            int n = cipher.process(data, offset, length, tmp, 0);

            if (n != length) {
                result = new byte[n];
                System.arraycopy(tmp, 0, result, 0, n);
            } else {
                result = tmp;
            }
        }

        return result;
    }
}
