package app.text;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;

public class CipherEngine {
    public static boolean enabled;
    public static KeyMaterial sharedKeyMaterial;
    public static Object lock = new Object();
    public short algorithmId;
    public CertRecord certificate;
    public int digestId;
    public KeyInfo keyInfo;
    public boolean usePeerRecord = true;
    public CertRecord peerRecord = null;
    public int variant = 0;

    public byte[] sign(byte[] data) {
        CertRecord record = certificate;
        if (record.getType() == 1) {
            String defaultName = StringTable.decodeChars("",
                    162, 7, 48);
            String variantName = variant == 1
                    ? StringTable.decodeChars("",
                    169, 6, 43) : defaultName;
            String selectedName = variant == 2
                    ? StringTable.decodeChars("",
                    175, 6, 76) : variantName;
            String algorithmName = isExternalAlgorithm(algorithmId) ? ByteUtil.describeStatus(digestId) : selectedName;
            Signer signer = new Signer();
            signer.setKeyMaterial(readKeyMaterial(record));
            return Config.streamingEnabled && supportsStreaming(digestId)
                    ? signer.signStream(new ByteArrayInputStream(data), algorithmName, supportsStreaming(digestId), -1)
                    : signer.sign(data, algorithmName, supportsStreaming(digestId), algorithmName, -1);
        }
        if (record.getType() == 3) {
            String defaultName = StringTable.decodeChars("",
                    181, 7, 32);
            String variantName = variant == 1
                    ? StringTable.decodeChars("",
                    188, 6, 48) : defaultName;
            String selectedName = variant == 2
                    ? StringTable.decodeChars("",
                    194, 6, 121) : variantName;
            String algorithmName = isExternalAlgorithm(algorithmId) ? ByteUtil.describeStatus(digestId) : selectedName;
            return CipherFactory.encryptRecord(loadKey(record), data, algorithmName, false, null, 0, true, true);
        }
        if (isExternalAlgorithm(algorithmId) && record.getType() == 4) {
            return CipherFactory.encryptBytes(loadKey(record), data, "");
        }
        DSAPrivateKey key = (DSAPrivateKey) record.getPrivateKey();
        DsaKeyData keyData = new DsaKeyData();
        DSAParams params = null;
        if (key != null) {
            keyData.privateKey = encodeInteger(key.getX());
            params = key.getParams();
        }
        if (params != null) {
            keyData.prime = encodeInteger(params.getP());
            keyData.generator = encodeInteger(params.getG());
            keyData.subprime = encodeInteger(params.getQ());
        }
        String algorithmName = StringTable.decodeChars("",
                200, 4, 6);
        byte[] signature = CipherFactory.signData(keyData, data, algorithmName, false, algorithmName, -1, false, true);
        // The raw signature holds a 20-byte first half followed by the rest
        byte[] firstHalf = new byte[20];
        int restLength = signature.length - 20;
        byte[] secondHalf = new byte[restLength];
        System.arraycopy(signature, 0, firstHalf, 0, 20);
        System.arraycopy(signature, 20, secondHalf, 0, restLength);
        return CipherFactory.joinHalves(firstHalf, secondHalf);
    }

    public int getKeySize() {
        KeyInfo info = keyInfo;
        if (info != null) {
            return info.keySize;
        }
        if (isLegacyKey()) {
            return 512;
        }
        try {
            KeyMaterial material = usePeerRecord ? readPeerKeyMaterial(peerRecord) : readKeyMaterial(certificate);
            return new BigInteger(1, material.modulus).bitLength();
        } catch (Exception e) {
            return 0;
        }
    }

    public final CryptoKey loadKey(CertRecord record) {
        return (CryptoKey) (record.getType() == 4 ? KeyLoader.loadTokenKey(record) : KeyLoader.loadKey(record));
    }
}
