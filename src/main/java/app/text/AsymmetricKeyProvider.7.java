package app.text;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class AsymmetricKeyProvider extends BaseKeyParams {

    public int blockSize;
    public PublicKey publicKey;
    public PrivateKey privateKey;

    // Builds Java key objects from RSA, EC or DSA key holders; missing
    // RSA CRT values and the DSA public value are derived where possible.
    final public void importKey(Object object)
            throws
            NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidKeySpecException,
            CryptoException {
        if (object == null) {
            return;
        }
        SecurityParameters rsa = null;
        KeyHolder holder = null;
        KeyFactory factory = null;
        KeySpec publicKeySpec = null;
        KeySpec privateKeySpec = null;

        if (object instanceof SecurityParameters) {
            rsa = (SecurityParameters) object;
            factory = KeyFactory.getInstance
                    (StringTable.decodeChars("", 197, 3, 31),
                            StringTable.decodeChars("", 200, 6, 47));
            BigInteger modulus = null;
            BigInteger publicExponent = null;
            if (!isNullOrEmpty(rsa.publicExponent)) {
                modulus = toPositiveBigInteger(rsa.modulus);
                publicExponent = toPositiveBigInteger(rsa.publicExponent);
                publicKeySpec = new RSAPublicKeySpec
                        (modulus, publicExponent);
            }
            if (!isNullOrEmpty(rsa.privateExponent)) {
                if (!isNullOrEmpty(rsa.publicExponent) && !isNullOrEmpty(rsa.primeP)
                        && !isNullOrEmpty(rsa.primeQ)) {
                    BigInteger privateExponent =
                            toPositiveBigInteger(rsa.privateExponent);
                    BigInteger primeP =
                            toPositiveBigInteger(rsa.primeP);
                    BigInteger primeQ =
                            toPositiveBigInteger(rsa.primeQ);
                    BigInteger primeExponentP =
                            !isNullOrEmpty(rsa.primeExponentP) ?
                                    toPositiveBigInteger(rsa.primeExponentP) :
                                    privateExponent.mod(primeP.subtract(BigInteger.ONE));
                    BigInteger primeExponentQ =
                            !isNullOrEmpty(rsa.primeExponentQ) ?
                                    toPositiveBigInteger(rsa.primeExponentQ) :
                                    privateExponent.mod(primeQ.subtract(BigInteger.ONE));
                    BigInteger crtCoefficient =
                            !isNullOrEmpty(rsa.crtCoefficient) ?
                                    toPositiveBigInteger(rsa.crtCoefficient) :
                                    primeQ.modInverse(primeP);
                    privateKeySpec = new RSAPrivateCrtKeySpec
                            (modulus, publicExponent, privateExponent, primeP, primeQ,
                                    primeExponentP, primeExponentQ, crtCoefficient);
                } else {
                    privateKeySpec = new RSAPrivateKeySpec
                            (toPositiveBigInteger(rsa.modulus),
                                    toPositiveBigInteger(rsa.privateExponent));
                }
            }
        } else if (object instanceof KeyHolder) {
            holder = (KeyHolder) object;
            factory = KeyFactory.getInstance
                    (StringTable.decodeChars("", 206, 5, 104),
                            StringTable.decodeChars("", 211, 6, 11));
            BigInteger w = null;
            BigInteger biW_y = null;
            if (!(isNullOrEmpty(holder.firstOutput))
                    && !(isNullOrEmpty(holder.iv))) {
                w = toPositiveBigInteger(holder.firstOutput);
                biW_y = toPositiveBigInteger(holder.iv);
            }
            BigInteger S = null;
            if (!(isNullOrEmpty(holder.inputBlock))) {
                S = toPositiveBigInteger(holder.inputBlock);
            }
            if ((w == null || biW_y == null) && S == null) {
                throw new CryptoException
                        (StringTable.decodeChars("", 217, 50, 91));
            }
            ECParameterSpec spec = EcCurves.getCurve(holder.keyId);
            ECPublicKeySpec publicECKeySpec = null;
            if (w != null && biW_y != null) {
                publicECKeySpec = new ECPublicKeySpec
                        (new ECPoint(w, biW_y), spec);
            }
            if (S != null) {
                privateKeySpec = new ECPrivateKeySpec(S, spec);
            }

            blockSize = holder.keyId;
            publicKeySpec = publicECKeySpec;

        } else if (object instanceof DsaKeyData) {
            BigInteger p = null;
            BigInteger q = null;
            BigInteger g = null;
            BigInteger y = null;
            BigInteger x = null;
            DsaKeyData dsaParams = (DsaKeyData) object;
            if (!isNullOrEmpty(dsaParams.p)) {
                p = toPositiveBigInteger(dsaParams.p);
            }
            if (!isNullOrEmpty(dsaParams.q)) {
                q = toPositiveBigInteger(dsaParams.q);
            }
            if (!isNullOrEmpty(dsaParams.g)) {
                g = toPositiveBigInteger(dsaParams.g);
            }
            if (!isNullOrEmpty(dsaParams.y)) {
                y = toPositiveBigInteger(dsaParams.y);
            }
            if (!isNullOrEmpty(dsaParams.x)) {
                x = toPositiveBigInteger(dsaParams.x);
            }
            if (p == null || q == null || g == null) {
                throw new CryptoException
                        (StringTable.decodeChars("", 267, 47, 85));
            }
            if (y == null && x == null) {
                throw new CryptoException
                        (StringTable.decodeChars("", 314, 51, 22));
            }
            if (y == null) {
                y = g.modPow(x, p);
            }
            factory = KeyFactory.getInstance
                    (StringTable.decodeChars("", 365, 3, 123),
                            StringTable.decodeChars("", 368, 6, 10));
            publicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            if (x != null) {
                privateKeySpec = new DSAPrivateKeySpec(x, p, q, g);
            }
        }
        if (publicKeySpec != null) {
            publicKey = factory.generatePublic(publicKeySpec);
        }
        if (privateKeySpec != null) {
            privateKey = factory.generatePrivate(privateKeySpec);
        }
    }

}
