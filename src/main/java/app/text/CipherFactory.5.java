package app.text;

import javax.crypto.Cipher;

public class CipherFactory extends CipherBase {
    public String name;

    public class CipherContext extends BlockCipherMode3 implements BlockCipher2 {
        public byte[] iv;
        public byte[] associatedData;
        public Cipher cipher;

        // This operation is not supported by this context
        @Override
        public void encryptBlock() throws CryptoException {
            throw new CryptoException(StringTable.decodeChars("",
                    430, 29, 53));
        }

        @Override
        public int update( byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
            return decryptUpdate(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        public void setOutput( byte[] tag ) {
            CipherFactory.this.tag = tag;
        }

        @Override
        public void initHook( byte[] iv, byte[] aad, byte[] tag, int position ) {
            this.iv = iv;
            this.associatedData = aad;
            CipherBase outer = CipherFactory.this;
            outer.tag = tag;
            outer.setPosition(position);
        }

        @Override
        public byte[] getOutput() {
            return CipherFactory.this.tag;
        }
    }
}
