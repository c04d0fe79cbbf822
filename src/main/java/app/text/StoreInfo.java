package app.text;

import java.security.KeyFactory;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;

/** The private key of a PKCS#12 document (ParsedData.store), read by the platform from its PKCS#8 form. */
public class StoreInfo {

    public KeyEntry key;

    /** A PKCS#8 private key with its type (1 RSA, 2 DSA, 3 EC) and, for RSA, its public key. */
    public static class StoredKey extends KeyEntry {
        public int bits;

        @Override
        public int getBitLength() {
            return bits;
        }
    }

    /** Reads the PKCS#8 DER of a private key. */
    public void load(byte[] pkcs8) {
        StoredKey entry = new StoredKey();
        String[] algorithms = {"RSA", "DSA", "EC"};
        for (int i = 0; i < algorithms.length && entry.privateKey == null; i++) {
            try {
                entry.privateKey = KeyFactory.getInstance(algorithms[i]).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
                entry.algorithm = entry.type = i + 1;
            } catch (Exception e) {
                // not a key of this algorithm
            }
        }
        if (entry.privateKey == null) {
            throw new BerException(null, 271, "not a PKCS#8 private key");
        }
        if (entry.privateKey instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) entry.privateKey;
            entry.bits = rsa.getModulus().bitLength();
            try {
                entry.key = KeyFactory.getInstance("RSA").generatePublic(
                        new java.security.spec.RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
            } catch (Exception e) {
                throw new BerException(e, 271);
            }
        } else if (entry.privateKey instanceof DSAPrivateKey) {
            entry.bits = ((DSAPrivateKey) entry.privateKey).getParams().getP().bitLength();
        } else if (entry.privateKey instanceof ECPrivateKey) {
            entry.bits = ((ECPrivateKey) entry.privateKey).getParams().getCurve().getField().getFieldSize();
        }
        key = entry;
    }
}
