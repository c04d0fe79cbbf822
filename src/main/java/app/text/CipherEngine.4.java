package app.text;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

public class CipherEngine {
  public static boolean initialized;
  public static SecurityParameters cachedFactory;
  public static Object lock = new Object();
  public SecurityParameters cachedPublicParams;
  public byte[] masterSecret;
  public short version;
  public int offset;
  public byte[] clientRandom;
  public short legacyVersion;
  public byte[] serverRandom;
  public CertRecord certificate;
  public byte[] sessionId;
  public int counter;

  static final int MODE_TLS_1_0 = 0;
  static final int MODE_TLS_1_1 = 1;
  static final int MODE_TLS_1_2 = 2;

  public boolean isClient = true;
  public boolean closed = false;
  public CertRecord localKey = null;
  public int mode = MODE_TLS_1_0;
  public boolean paused = false;

  public RecordBuffer clientBuffer = new RecordBuffer();
  public RecordBuffer outBuffer = new RecordBuffer();

  public void copyStateFrom(CipherEngine other) {
    clientRandom = other.clientRandom;
    legacyVersion = other.legacyVersion;
    closed = other.closed;
    serverRandom = other.serverRandom;
    cachedPublicParams = other.cachedPublicParams;
    paused = other.paused;
    certificate = other.certificate;
    localKey = other.localKey;
    version = other.version;
    sessionId = other.sessionId;
    masterSecret = other.masterSecret;
    mode = other.mode;
  }

  public void setKeyMaterial(byte[] keyA, byte[] keyB) {
    if (isClient) {
      clientBuffer.state.key = keyB;
      outBuffer.state.key = keyA;
    } else {
      clientBuffer.state.key = keyA;
      outBuffer.state.key = keyB;
    }
  }

  public final boolean verifySignature(CertRecord certRecord, byte[] bs, byte[] bs1, String s, boolean z) {

    if (certRecord.getType() == 1) {
      AlgorithmSelector selector = new AlgorithmSelector();
      selector.setParameters(toPublicParams(certRecord));

      if (Defaults.useAlternate && z)
        return selector.verifyStream(bs1, new ByteArrayInputStream(bs), s, z, -1);

      return selector.sendPacket(bs1, bs, s, z, s, -1, true);

    } else if (certRecord.getType() == 3) {
      KeyData publicKey = createKey(certRecord);

      return CipherFactory.verifyRecord(publicKey, bs1, bs, s, false,
          s, -1, true);

    } else if (certRecord.getType() == 4) {

      KeyData publicKey = createKey(certRecord);
      return CipherFactory.verifyRecordBasic(publicKey, bs1, bs, "", false);

    } else if (certRecord.getType() == 2) {
      // Digital Signature Algorithm
      DSAPublicKey key = (DSAPublicKey) certRecord.getPublicKey();
      if (key != null) {
        DsaKeyData keyPair = new DsaKeyData();
        keyPair.y = encodeInteger(key.getY());
        DSAParams params = key.getParams();
        if (params != null) {
          keyPair.p = encodeInteger(params.getP());
          keyPair.g = encodeInteger(params.getG());
          keyPair.q = encodeInteger(params.getQ());
        }
        return CipherFactory.verifyRecord(keyPair, bs1, bs, s, false,
            s, -1, true);
      }
    }
    throw new BerException(null, 278,
        StringTable.decodeChars("", 319, 27, 56));
  }

  public final byte[] encodeInteger(BigInteger integer) {
    if (integer == null)
      return null;

    return stripLeadingZero(new BigInteger(1, integer.toByteArray()).toByteArray());
  }

  public byte[] getSenderLabel(boolean writing) {
    if (writing) {
      if (isSsl3())
        return isClient ? ByteUtil.SSL3_CLIENT_LABEL : ByteUtil.SSL3_SERVER_LABEL;

      return isClient ? ByteUtil.TLS_CLIENT_LABEL : ByteUtil.TLS_SERVER_LABEL;
    }

    if (isSsl3())
      return isClient ? ByteUtil.SSL3_SERVER_LABEL : ByteUtil.SSL3_CLIENT_LABEL;

    return isClient ? ByteUtil.TLS_SERVER_LABEL : ByteUtil.TLS_CLIENT_LABEL;
  }

  // Hashes the input with the digest chosen by the current mode
  public byte[] computePrf(byte[] prfSeed) {
    Hash hash;
    String providerName;
    switch (mode) {
      case MODE_TLS_1_0:
        providerName = StringTable.decodeChars("", 12, 7, 58);
        hash = DigestRegistry.instance.findHandle(providerName);
        break;
      case MODE_TLS_1_1:
        providerName = StringTable.decodeChars("", 6, 6, 106);
        hash = DigestRegistry.instance.findBinding(providerName);
        break;
      case MODE_TLS_1_2:
        providerName = StringTable.decodeChars("", 0, 6, 125);
        hash = DigestRegistry.instance.findBinding(providerName);
        break;
      default:
        throw new BerException(null, 276,
            StringTable.decodeChars("", 19, 24, 124));
    }

    return hash.transformAll(prfSeed);
  }

  // Builds 64 spaces, a side-dependent marker, a zero byte and the hashed input,
  // then digests the whole unless the selected scheme takes it unhashed
  public byte[] computeVerifyData(byte[] handshakeHash, boolean send) {
    byte[] prfResult = computePrf(handshakeHash);

    ByteAccumulator acc = new ByteAccumulator(256);

    for (int i = 0; i < 64; i++)
      acc.writeByte((byte) 32);

    if (isClient) {
      if (send)
        acc.writeBytes(ByteUtil.CLIENT_MARKER);
      else
        acc.writeBytes(ByteUtil.SERVER_MARKER);
    } else {
      if (send)
        acc.writeBytes(ByteUtil.SERVER_MARKER);
      else
        acc.writeBytes(ByteUtil.CLIENT_MARKER);
    }

    acc.writeByte((byte) 0);
    acc.writeBytes(prfResult);

    int currentOffset = send ? counter : offset;

    if (currentOffset == 2055 || currentOffset == 2056 ||
        (Defaults.useAlternate && isPssScheme(currentOffset)))
      return acc.toByteArray();

    String providerName = ByteUtil.describeStatus(currentOffset);
    return DigestRegistry.instance.findBinding(providerName).transformAll(acc.toByteArray());
  }
}
