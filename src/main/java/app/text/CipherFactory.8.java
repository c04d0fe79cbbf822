package app.text;

import javax.crypto.Cipher;

public class CipherFactory extends CipherBase {
    public String algorithm;

    public class AeadCipher extends BlockCipherMode implements BlockCipher2 {
        public byte[] aad;
        public Cipher cipher;
        public byte[] iv;

        @Override
        public int update(byte[] input, int offset, int length, byte[] stack, int output) {
            return update2(input, offset, length, stack, output);
        }

        @Override
        public void setHeader(byte[] header) {
        }

        @Override
        public void init(byte[] iv, byte[] aad, int tagLen) {
            this.iv = iv;
            this.aad = aad;
            setPosition(tagLen);
        }

        @Override
        public byte[] getOutput() {
            return CipherFactory.this.tag;
        }

        @Override
        public byte[] doFinal(byte[] input, int offset, int length) {
            try {
                if (offset + length > input.length) {
                    throw new Exception(StringTable.decodeChars("", 355, 58, 69));
                }
                byte[] out = new byte[length];
                int written = update2(input, offset, length, out, 0);
                CipherFactory.this.tag = this.cipher.doFinal();
                this.cipher = null;
                if (CipherFactory.this.tag.length - (CipherFactory.this.position / 8) != length - written) {
                    throw new Exception(StringTable.decodeChars("", 413, 17, 14));
                }
                if (written < length) {
                    // The final block's leading bytes are output; the remainder is kept as the tag.
                    System.arraycopy(CipherFactory.this.tag, 0, out, written, length - written);
                    CipherFactory.this.tag = AliasUtil.subBytes(CipherFactory.this.tag, length - written, CipherFactory.this.tag.length - (length - written));
                }
                return out;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        @Override
        public void unsupported() throws CryptoException {
            throw new CryptoException(StringTable.decodeChars("", 208, 29, 67));
        }
    }
}
