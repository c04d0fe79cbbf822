package app.text;

import java.security.PrivateKey;
import java.security.Signature;

public class AsymmetricKeyProvider extends BaseKeyParams {

    public String algorithm;
    public int blockSize;
    public int mode = 0;

    public PrivateKey privateKey;

    public Signature signature;

    public byte[] sign(byte[] data, String filename, boolean nameUpdateForbidden) throws CryptoException {
        try {
            if (signature == null) {
                signature = Signature.getInstance(StringTable.decryptString("",
                        426, 8, 56) + algorithm,
                        StringTable.decryptString("",
                        434, 6, 6));
            }
            signature.initSign(privateKey);
            // For this algorithm the encoded name is fed into the signature before the data
            if (algorithm.equals(StringTable.decryptString("",
                    440, 3, 56))) {
                if (nameUpdateForbidden) {
                    throw new CryptoException(StringTable.decryptString("",
                            443, 41, 24));
                }
                byte[] fname = bytesForName(filename);
                signature.update(fname);
            }
            signature.update(data);
            byte[] sig = signature.sign();
            if (algorithm.equals(StringTable.decryptString("",
                    484, 5, 28)) && mode == 0) {
                sig = KeyHolder.processBlock(sig, blockSize);
            }
            return sig;
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
