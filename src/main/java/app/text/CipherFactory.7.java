package app.text;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class CipherFactory extends CipherBase {
    public String algorithm;
    public String label;

    public class AeadCipher extends BlockCipherMode implements BlockCipher2 {
        public SecretKey key;
        public byte[] iv;
        public byte[] aad;
        public String provider;
        public Cipher cipher;

        // Builds and initialises the cipher on first use, then feeds it the input.
        public int update(byte[] bArr, int i, int i2, byte[] bArr2, int i3) {
            try {
                if (this.cipher == null) {
                    String decodeChars;
                    int i4;
                    int i5;
                    if (CipherFactory.this.algorithm.equals(StringTable.decodeChars("", 237, 7, 98))) {
                        decodeChars = StringTable.decodeChars("", 244, 17, 32);
                        i4 = 261;
                        i5 = 97;
                    } else {
                        decodeChars = StringTable.decodeChars("", 295, 17, 86);
                        i4 = 312;
                        i5 = 114;
                    }
                    String decodeChars2 = StringTable.decodeChars("", i4, 34, i5);
                    this.cipher = this.provider == null ? Cipher.getInstance(decodeChars) : Cipher.getInstance(decodeChars, this.provider);
                    AlgorithmParameterSpec algorithmParameterSpec = (AlgorithmParameterSpec) Class.forName(decodeChars2).getConstructor(new Class[]{Integer.TYPE, byte[].class}).newInstance(new Object[]{Integer.valueOf(CipherFactory.this.specLength), this.iv});
                    this.cipher.init(1, this.key, algorithmParameterSpec);
                    Cipher.class.getMethod(StringTable.decodeChars("", 346, 9, 0), new Class[]{byte[].class}).invoke(this.cipher, new Object[]{this.aad});
                }
                return this.cipher.update(bArr, i, i2, bArr2, i3);
            } catch (Throwable th) {
                throw rethrow$(th);
            }
        }
    }
}
