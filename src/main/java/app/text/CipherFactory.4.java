package app.text;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class CipherFactory extends CipherBase {
    public String algorithm;
    public String label;

    public class CipherContext extends CipherContextBase implements CipherUpdate {
        /***************************************************************************
         * Cipher Implementation
         **************************************************************************/
        public SecretKey key;
        public byte[] iv;
        public byte[] associatedData;
        public String provider;
        public Cipher cipher;

        // Lazily creates and initialises the decrypting cipher on first use
        public int decryptUpdate(byte[] input, int inputOffset,
                int inputLen, byte[] output, int outputOffset) {
            try {
                if (cipher == null) {
                    String _algo;
                    int specOffset;
                    int specKey;
                    if (CipherFactory.this.algorithm.equals(StringDecoder.decode("", 459, 7, 95))) {
                        _algo = StringDecoder.decode("", 466, 17, 61);
                        specOffset = 483;
                        specKey = 80;
                    } else {
                        _algo = StringDecoder.decode("", 517, 17, 24);
                        specOffset = 534;
                        specKey = 77;
                    }
                    String _mode = StringDecoder.decode("", specOffset, 34, specKey);

                    // Cipher
                    if (provider == null)
                        cipher = Cipher.getInstance(_algo);
                    else
                        cipher = Cipher.getInstance(_algo, provider);

                    Class specClass = Class.forName(_mode);
                    Constructor specCons = specClass.getConstructor(Integer.TYPE, byte[].class);
                    AlgorithmParameterSpec paramSpec = (AlgorithmParameterSpec) specCons.newInstance(CipherFactory.this.specLength, iv);
                    cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

                    Method updateAAD = Cipher.class.getMethod(StringDecoder.decode("", 568, 9, 31), byte[].class);
                    updateAAD.invoke(cipher, new Object[]{associatedData});
                }
                return cipher.update(input, inputOffset, inputLen, output, outputOffset);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }
    }
}
