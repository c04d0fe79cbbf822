package app.text;
import java.math.BigInteger;
import java.util.Objects;

public class CipherEngine {

    public static boolean initialized;

    public static RsaKeyData cachedFactory;

    public static Object lock = new Object();

    public short version;
    public short legacyVersion;
    public CertificateStore certificate;
    public boolean isClient = true;
    public int mode = 0;
    public ByteBuffer clientBuffer = new ByteBuffer();
    public ByteBuffer outBuffer = new ByteBuffer();

    public byte[] cipher(byte[] key, byte[] data, int macType) {
        if (isSsl3()) {
            if (RequestHandler.useAlternate) {
                throw new ProtocolException(0, StringTable.decodeChars("", 20, 37, 22));
            }
            ProviderSource providerSource = ProviderHolder.instance;
            AbstractCodec md5 = Registry.provider.findHandle(StringTable.decodeChars("", 57, 3, 45));
            AbstractCodec sha1 = Registry.provider.findHandle(StringTable.decodeChars("", 60, 4, 26));
            byte[] output = new byte[macType];
            byte[] padding = new byte[100];
            int outOffset = 0;
            int count = 1;
            int padByte = 65;
            // Each block is MD5(key + SHA1(padding + key + data)), with padding 'A', 'BB', 'CCC', ...
            while (macType > 0) {
                for (int i = 0; i < count; i++) {
                    padding[i] = (byte) padByte;
                }
                sha1.reset();
                sha1.update(padding, 0, count);
                System.arraycopy(padding, 0, padding, 0, count);
                int keyLen = key.length;
                sha1.update(key, 0, keyLen);
                System.arraycopy(key, 0, key, 0, keyLen);
                int dataLen = data.length;
                sha1.update(data, 0, dataLen);
                sha1.result = sha1.finish();
                System.arraycopy(data, 0, new byte[dataLen], 0, dataLen);
                byte[] sha1Result = sha1.result;
                md5.reset();
                int keyLen2 = key.length;
                md5.update(key, 0, keyLen2);
                System.arraycopy(key, 0, key, 0, keyLen2);
                int sha1Len = sha1Result.length;
                md5.update(sha1Result, 0, sha1Len);
                md5.result = md5.finish();
                System.arraycopy(sha1Result, 0, new byte[sha1Len], 0, sha1Len);
                byte[] md5Result = md5.result;
                System.arraycopy(md5Result, 0, output, outOffset, md5Result.length);
                macType -= md5Result.length;
                outOffset += md5Result.length;
                count++;
                padByte++;
                padByte = (byte) padByte;
            }
            return output;
        }
        if (mode == 1) {
            if (RequestHandler.useAlternate) {
                return MixedCipher.processWithMode(key, data, macType, 1);
            }
            String hashName = StringTable.decodeChars("", 0, 10, 123);
            ProviderSource providerSource = ProviderHolder.instance;
            DataHolder holder = Registry.provider.findRegistry(hashName);
            holder.setData(key);
            byte[] result = MixedCipher.generateMask(holder, data, macType);
            return result;
        }
        if (mode == 2) {
            if (RequestHandler.useAlternate) {
                return MixedCipher.processWithMode(key, data, macType, 2);
            }
            String hashName2 = StringTable.decodeChars("", 10, 10, 109);
            ProviderSource providerSource2 = ProviderHolder.instance;
            DataHolder holder2 = Registry.provider.findRegistry(hashName2);
            holder2.setData(key);
            byte[] result2 = MixedCipher.generateMask(holder2, data, macType);
            return result2;
        }
        return MixedCipher.splitXorProcess(key, data, macType);
    }

    public byte[] cipherWithKey(byte[] key, byte[] data, byte[] extra, int keyLen) {
        byte[] mixed = data.length > 0 ? ByteUtil.mixKeys(data, extra) : extra;
        return cipher(key, mixed, keyLen);
    }

    public boolean hasLargeKey() {
        CipherSuiteInfo suite = clientBuffer.suite;
        if (!suite.usesRsa()) return false;
        if (certificate == null) return true;
        try {
            // keeps the checked catch below reachable
            if (false) {
                throw (AppException) null;
            }
            RsaKeyData params = toPrivateParams(certificate);
            return new BigInteger(1, params.modulus).bitLength() > 512;
        } catch (AppException e) {
            return true;
        }
    }

    public void updateMode() {
        CipherSuiteInfo suite = clientBuffer.suite;
        Objects.requireNonNull(suite);
        int newMode = (version == 0x0303 || isTls13Version(version) || (version & 0xffff) == 0xFEFD) ? suite.protocolMode : 0;
        mode = newMode;
    }

    public void write(byte[] key, byte[] data) {
        ByteBuffer buf = isClient ? clientBuffer : outBuffer;
        buf.suite.apply(key, data);
    }

    public boolean hasMinimumVersion() {
        return version >= 0x0301;
    }

}
