package app.text;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class CipherFactory extends CipherBase {
    public String algorithm;
    public String label;

    public class CipherContext extends BlockCipherMode3 implements BlockCipher2 {
        public Cipher cipher;

        @Override
        public byte[] doFinal(byte[] input, int offset, int length) {
            try {
                if (offset + length > input.length) {
                    throw new Exception(StringTable.decodeChars("", 577, 58, 36));
                }
                // The expected tag must be present and match the configured tag size in bits
                if (CipherFactory.this.tag.length <= 0 && CipherFactory.this.tagBits != 0) {
                    throw new CryptoException(0, StringTable.decodeChars("", 635, 22, 46));
                }
                String message = StringTable.decodeChars("", 657, 38, 98);
                if (CipherFactory.this.tagBits / 8 != CipherFactory.this.tag.length) {
                    throw new CryptoException(null, 2001, message);
                }
                byte[] plain = new byte[length];
                int decryptUpdate = decryptUpdate(input, offset, length, plain, 0);
                byte[] doFinal = this.cipher.doFinal(CipherFactory.this.tag);
                this.cipher = null;
                if (decryptUpdate != 0) {
                    byte[] combined = new byte[doFinal.length + decryptUpdate];
                    System.arraycopy(plain, 0, combined, 0, decryptUpdate);
                    System.arraycopy(doFinal, 0, combined, decryptUpdate, doFinal.length);
                    doFinal = combined;
                }
                return doFinal;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public class AeadCipher extends BlockCipherMode implements BlockCipher2 {
        public byte[] aad;
        public byte[] iv;
        public Cipher cipher;
        public String label;
        public SecretKey key;

        public AeadCipher(SecretKey secretKey, byte[] iv, byte[] aad, int position, int mode, String label) {
            super(iv, 16, 16, 1, 1, mode);
            initialized = true;
            started = true;
            this.key = secretKey;
            this.iv = iv;
            this.aad = aad;
            this.label = label;
            CipherFactory.this.setPosition(position);
            this.cipher = null;
        }
    }
}
