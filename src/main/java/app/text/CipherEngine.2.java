package app.text;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class CipherEngine {
    public static Object lock;
    public static SecurityParameters cachedParams;
    public boolean closed;
    public boolean isClient;
    public boolean paused;
    public SecurityParameters cachedPublicParams;
    public RecordBuffer clientBuffer;
    public RecordBuffer outBuffer;
    public static boolean initialized;
    public short version;

    public CipherEngine() {
        this.isClient = true;
        this.closed = false;
        this.paused = false;
        this.clientBuffer = new RecordBuffer();
        this.outBuffer = new RecordBuffer();
    }

    public static SecurityParameters loadCipher() {
        if (!CipherEngine.initialized) {
            synchronized (CipherEngine.lock) {
                if (!CipherEngine.initialized) {
                    final String decryptString = StringTable.decodeChars("", 43, 3, 82);
                    final ProviderHolder defaultProvider = CipherFactory.defaultProvider;
                    final BaseKeyParams baseKeyParams = Registry.provider.findDescriptor(decryptString);
                    if (!CipherFactory.checkLength(baseKeyParams.items, 512)) {
                        CipherFactory.clear(baseKeyParams.items);
                        throw null;
                    }
                    baseKeyParams.count = 512;
                    final Object create = CipherFactory.create(baseKeyParams, true);
                    CipherEngine.cachedParams = (SecurityParameters)create;
                    CipherEngine.initialized = true;
                }
            }
        }
        return CipherEngine.cachedParams;
    }

    public static byte[] stripLeadingZero(byte[] encoded) {
        if (encoded[0] == 0) {
            final byte[] array = new byte[encoded.length - 1];
            System.arraycopy(encoded, 1, array, 0, array.length);
            encoded = array;
        }
        return encoded;
    }

    // RSA-PSS (rsae) signature schemes, only considered under TLS 1.3
    public final boolean isPssScheme(final int n) {
        return isTls13Version(this.version) && (n == 2052 || n == 2053 || n == 2054);
    }

    public boolean isSsl3() {
        return this.version == 768;
    }

    public boolean isTls12() {
        return this.version == 771;
    }

    public static boolean isTls13Version(final int n) {
        return n == 772;
    }

    public final SecurityParameters toPublicParams(final CertRecord certRecord) {
        if (certRecord == null || certRecord.getType() != 1) {
            throw new BerException(null, 278, StringTable.decodeChars("", 248, 27, 123));
        }
        if (this.paused) {
            return this.cachedPublicParams;
        }
        final RSAPublicKey rsaPublicKey = (RSAPublicKey)certRecord.getPublicKey();
        final SecurityParameters securityParameters = new SecurityParameters();
        if (rsaPublicKey != null) {
            securityParameters.modulus = this.encodeInteger(rsaPublicKey.getModulus());
            securityParameters.publicExponent = this.encodeInteger(rsaPublicKey.getPublicExponent());
        }
        return securityParameters;
    }

    public final SecurityParameters toPrivateParams(final CertRecord certRecord) {
        if (certRecord == null) {
            throw new BerException(null, 278, StringTable.decodeChars("", 204, 44, 1));
        }
        final SecurityParameters securityParameters = new SecurityParameters();
        final RSAPrivateKey rsaPrivateKey = (RSAPrivateKey)certRecord.getPrivateKey();
        securityParameters.modulus = this.encodeInteger(rsaPrivateKey.getModulus());
        securityParameters.privateExponent = this.encodeInteger(rsaPrivateKey.getPrivateExponent());
        if (rsaPrivateKey instanceof RSAPrivateCrtKey) {
            final RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey)rsaPrivateKey;
            securityParameters.publicExponent = this.encodeInteger(rsaPrivateCrtKey.getPublicExponent());
            securityParameters.primeP = this.encodeInteger(rsaPrivateCrtKey.getPrimeP());
            securityParameters.primeQ = this.encodeInteger(rsaPrivateCrtKey.getPrimeQ());
            securityParameters.primeExponentP = this.encodeInteger(rsaPrivateCrtKey.getPrimeExponentP());
            securityParameters.primeExponentQ = this.encodeInteger(rsaPrivateCrtKey.getPrimeExponentQ());
            securityParameters.crtCoefficient = this.encodeInteger(rsaPrivateCrtKey.getCrtCoefficient());
        }
        return securityParameters;
    }

    public void setActiveKeys(final byte[] key, final byte[] iv) {
        (this.isClient ? this.outBuffer : this.clientBuffer).params.applyKeys(key, iv);
    }

    public void setKeys(final byte[] array, final byte[] array2) {
        if (this.isClient) {
            final ParameterSpec params = this.clientBuffer.params;
            final ProviderHolder defaultProvider = CipherFactory.defaultProvider;
            params.cipher.setData(array2);
            params.key = array2;
            final ParameterSpec params2 = this.outBuffer.params;
            params2.cipher.setData(array);
            params2.key = array;
        } else {
            final ParameterSpec params3 = this.clientBuffer.params;
            final ProviderHolder defaultProvider = CipherFactory.defaultProvider;
            params3.cipher.setData(array);
            params3.key = array;
            final ParameterSpec params4 = this.outBuffer.params;
            params4.cipher.setData(array2);
            params4.key = array2;
        }
    }

    static {
        CipherEngine.lock = new Object();
        CipherEngine.initialized = false;
    }
}
