package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class CipherEngine {
    public static boolean initialized;
    public static BaseKeyParams cachedFactory;
    public static Object lock = new Object();
    public BaseKeyParams cachedPublicParams;
    public byte[] sessionId;
    public byte[] prefix;
    public byte[] randomBytes;
    public byte[] digest;
    public byte[] inputBuffer;
    public byte[] ivBuffer;
    public short version;
    public int length;
    public int counter;
    public byte[] macBuffer;
    public byte[] headerBytes;
    public short legacyVersion;
    public byte[] clientRandom;
    public byte[] masterSecret;
    public byte[] serverRandom;
    public CertRecord certificate;
    public boolean finalized;
    public byte[] nonce;
    public int offset;
    public BaseRecord keyParams;
    public byte[] tag;
    public boolean isClient = true;
    public boolean paused = false;
    public CertRecord localKey = null;
    public int mode = 0;
    public boolean closed = false;
    public RecordBuffer clientBuffer = new RecordBuffer();
    public RecordBuffer outBuffer = new RecordBuffer();

    public byte[] process(byte[] data) {
        try {
            CertRecord certRecord = certificate;
            if (certRecord.getType() != 1) {
                String s = StringDecoder.decode("",
                        104, 58, 54);
                throw new BerException(null, 278, s);
            }
            BaseKeyParams params;
            if (hasLargeKey()) {
                params = loadCipher();
            } else {
                params = toPrivateParams(certRecord);
            }
            ProviderHolder provider = CipherFactory.holder;
            String s = StringDecoder.decode("",
                    1123, 7, 54);
            if (params instanceof BaseKeyParams) {
                String s1 = StringDecoder.decode("",
                        1130, 3, 4);
                KeyProcessor processor = ProcessorRegistry.instance.findDescriptor(s1);
                byte[] result;
                if (processor instanceof AsymmetricKeyProvider) {
                    AsymmetricKeyProvider rsa = (AsymmetricKeyProvider) processor;
                    rsa.init(params);
                    result = rsa.unwrapKey(data, false, null, null, null);
                } else {
                    KeyParameters oaep = (KeyParameters) processor;
                    oaep.setComponents(params);
                    result = oaep.unpadMessage(data, false, null, null, null);
                }
                return stripLeadingZero(result);
            }
            String s1 = (Object) params instanceof DsaKeyData
                    ? StringDecoder.decode("",
                    1133, 3, 19) : s;
            StringBuilder builder;
            StringBuilder builder1 = builder = new StringBuilder();
            s0_2.j("",
                    1136, 11, 83, builder, s1);
            String s2 = EnumNames.appendDecodedText("",
                    1147, 51, 46, builder1);
            throw new CryptoException(s2);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
