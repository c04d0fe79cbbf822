package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

public class AsymmetricKeyTest {

    static KeyPair pair(String algorithm, int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    // Platform-made RSA and DSA keys are copied into the library's key data.
    @Test
    public void platformKeysEncodeToKeyData() throws Exception {
        AsymmetricKeyProvider provider = new AsymmetricKeyProvider("rsa");
        KeyPair rsa = pair("RSA", 1024);
        RsaKeyData r = (RsaKeyData) provider.encodeKeyPair(rsa.getPrivate(), rsa.getPublic());
        RSAPrivateCrtKey crt = (RSAPrivateCrtKey) rsa.getPrivate();
        assertEquals(((RSAPublicKey) rsa.getPublic()).getModulus(), new BigInteger(r.modulus));
        assertEquals(crt.getPrimeExponentQ(), new BigInteger(r.exponentQ));
        assertEquals(crt.getCrtCoefficient(), new BigInteger(r.crtCoefficient));
        assertEquals(null, ((RsaKeyData) provider.encodeKeyPair(null, rsa.getPublic())).privateExponent);

        KeyPair dsa = pair("DSA", 1024);
        DsaKeyData d = (DsaKeyData) provider.encodeKeyPair(dsa.getPrivate(), dsa.getPublic());
        DSAPublicKey pub = (DSAPublicKey) dsa.getPublic();
        assertEquals(128, d.p.length); // no sign byte
        assertEquals(pub.getParams().getP(), new BigInteger(1, d.p));
        assertEquals(pub.getY(), new BigInteger(1, d.y));
    }

    // Importing key data asks the platform for a key factory whose names are hidden strings; DSA data without
    // its domain parameters is refused before that.
    @Test
    public void importStopsAtHiddenKeyFactoryName() throws Exception {
        AsymmetricKeyProvider provider = new AsymmetricKeyProvider("rsa");
        KeyPair rsa = pair("RSA", 1024);
        Object data = provider.encodeKeyPair(rsa.getPrivate(), rsa.getPublic());
        assertEquals("missing provider", importError(provider, data));

        DsaKeyData dsa = new DsaKeyData();
        dsa.p = new byte[]{23};
        dsa.x = new byte[]{3};
        assertEquals("", importError(provider, dsa));
    }

    static String importError(AsymmetricKeyProvider provider, Object data) {
        try {
            provider.init(data);
        } catch (Exception e) {
            assertTrue(e instanceof CryptoException);
            return e.getMessage();
        }
        throw new AssertionError("imported");
    }

    // An EC key's coordinates are sized by its curve, and the curve's name is a hidden string.
    @Test
    public void ecKeyStopsAtHiddenCurveName() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair ec = generator.generateKeyPair();
        try {
            new AsymmetricKeyProvider("ec").encodeKeyPair(ec.getPrivate(), ec.getPublic());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause() instanceof java.security.InvalidParameterException
                    || e.getCause() instanceof java.security.spec.InvalidParameterSpecException);
        }
    }
}
