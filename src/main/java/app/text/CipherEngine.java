/*
 * Holds the negotiated state of one TLS-style connection and performs the key operations around
 * it. That state covers the version, randoms, master secret, certificate records and two record
 * buffers. Certificate records are turned into provider key data through encodeInteger, then used
 * to decrypt (process), sign or verify. When an RSA suite meets a certificate whose modulus
 * exceeds 512 bits, process uses a shared 512-bit key that loadCipher builds once. updateMode sets
 * mode from the version and the cipher suite, and computePrf, computeVerifyData and cipher choose
 * their digest or derivation by that mode, so updateMode should run after the version and suite
 * are set.
 */
package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.util.Objects;
import nts.ByteUtil;
import nts.CertRecord;
import nts.Registry;

public class CipherEngine {
    /**
     * Set true only inside loadCipher's synchronized block, after cachedParams is stored; the
     * unsynchronized first read is the fast path.
     */
    public static boolean initialized;
    public static BaseKeyParams cachedFactory;
    /**
     * Monitor for loadCipher's one-time build; the static block replaces this object before any
     * method can run.
     */
    public static Object lock = new Object();
    /**
     * Returned as-is by toPublicParams while paused is set, instead of reading the record.
     */
    public RsaKeyData cachedPublicParams;
    public byte[] sessionId;
    public byte[] prefix;
    public byte[] randomBytes;
    public byte[] digest;
    public byte[] inputBuffer;
    public byte[] ivBuffer;
    /**
     * Negotiated version as a 16-bit code: 768 (0x0300) for isSsl3, 771 (0x0303) for isTls12, 772
     * for isTls13Version; read by updateMode and the label, PRF and derivation helpers.
     */
    public short version;
    public int length;
    /**
     * Signature scheme code that computeVerifyData uses for data this side sends; offset holds the
     * scheme for data it checks.
     */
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
    /**
     * Decides which buffer gets which key in setKeys, setKeyMaterial, setActiveKeys and write, and
     * which label getSenderLabel returns.
     */
    public boolean isClient = true;
    public boolean paused = false;
    public CertRecord localKey = null;
    /**
     * Holds a MODE_TLS_1_x constant, normally set by updateMode; it selects the hash in computePrf
     * and the derivation in cipher.
     */
    public int mode = 0;
    public boolean closed = false;
    /**
     * clientBuffer.suite drives hasLargeKey and updateMode, so a suite must be set before either
     * runs.
     */
    public RecordBuffer clientBuffer = new RecordBuffer();
    public RecordBuffer outBuffer = new RecordBuffer();

    /**
     * Decrypts data with an RSA key and returns the plaintext minus at most one leading zero byte.
     * The certificate must be of type 1, or BerException 278 is thrown. The key is the shared
     * 512-bit key from loadCipher when hasLargeKey holds, otherwise the certificate's own private
     * key. Key data of any other class ends in a CryptoException whose message names the type.
     * Every throwable leaves unwrapped through rethrow$.
     */
    public byte[] process(byte[] data) {
        try {
            CertRecord certRecord = certificate;
            if (certRecord.getType() != 1) {
                String s = StringDecoder.decode("",
                        104, 58, 54);
                throw new BerException(null, 278, s);
            }
            Object params;
            if (hasLargeKey()) {
                params = loadCipher();
            } else {
                params = toPrivateParams(certRecord);
            }
            Registry provider = Registry.provider;
            String s = StringDecoder.decode("",
                    1123, 7, 54);
            if (params instanceof RsaKeyData) {
                String s1 = StringDecoder.decode("",
                        1130, 3, 4);
                BaseKeyParams processor = Registry.provider.findDescriptor(s1);
                byte[] result;
                if (processor instanceof AsymmetricKeyProvider) {
                    AsymmetricKeyProvider rsa = (AsymmetricKeyProvider) processor;
                    rsa.init(params);
                    result = rsa.unwrapKey(data, false, null, null, null);
                } else {
                    AsymmetricKeyProvider oaep = (AsymmetricKeyProvider) processor;
                    oaep.init(params);
                    result = oaep.unwrapKey(data, false, null, null, null);
                }
                // Only one zero byte is removed, so a result starting 00 00 keeps its second zero.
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

    public static RsaKeyData cachedParams;

    /**
     * Repeats the initializers of these five fields; the other initialized fields, such as
     * usePeerRecord, peerRecord and variant, get their values from their declarations, which run
     * before this body.
     */
    public CipherEngine() {
        this.isClient = true;
        this.closed = false;
        this.paused = false;
        this.clientBuffer = new RecordBuffer();
        this.outBuffer = new RecordBuffer();
    }

    /**
     * Builds the shared 512-bit RSA key data once, with double-checked locking on lock and
     * initialized, and returns the cached value on later calls. The size check runs before count
     * is set to 512; if that size is not supported, the item list is cleared and the call throws.
     */
    public static RsaKeyData loadCipher() {
        if (!CipherEngine.initialized) {
            synchronized (CipherEngine.lock) {
                if (!CipherEngine.initialized) {
                    final String decryptString = StringTable.decodeChars("", 43, 3, 82);
                    final Registry defaultProvider = Registry.provider;
                    final BaseKeyParams baseKeyParams = Registry.provider.findDescriptor(decryptString);
                    if (!CipherFactory.isKeySizeSupported(baseKeyParams.items, 512)) {
                        CipherFactory.clear(baseKeyParams.items);
                        throw null;
                    }
                    baseKeyParams.count = 512;
                    final Object create = CipherFactory.create(baseKeyParams, true);
                    CipherEngine.cachedParams = (RsaKeyData)create;
                    // Stays false if create throws, so a later call tries the build again.
                    CipherEngine.initialized = true;
                }
            }
        }
        return CipherEngine.cachedParams;
    }

    /**
     * Drops the sign byte that BigInteger.toByteArray adds. For example, {0x00, 0x8F} becomes
     * {0x8F}, {0x00} becomes an empty array, and {0x01, 0x00} is returned unchanged. The array
     * must be non-empty, since encoded[0] is read first.
     */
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

    /**
     * Turns a type 1 record into modulus and public exponent bytes; a null record or any other
     * type throws BerException 278. While paused, the record's key is not read and
     * cachedPublicParams is returned. A null public key gives an RsaKeyData with both fields
     * unset.
     */
    public final RsaKeyData toPublicParams(final CertRecord certRecord) {
        if (certRecord == null || certRecord.getType() != 1) {
            throw new BerException(null, 278, StringTable.decodeChars("", 248, 27, 123));
        }
        if (this.paused) {
            return this.cachedPublicParams;
        }
        final RSAPublicKey rsaPublicKey = (RSAPublicKey)certRecord.getPublicKey();
        final RsaKeyData securityParameters = new RsaKeyData();
        if (rsaPublicKey != null) {
            securityParameters.modulus = this.encodeInteger(rsaPublicKey.getModulus());
            securityParameters.publicExponent = this.encodeInteger(rsaPublicKey.getPublicExponent());
        }
        return securityParameters;
    }

    /**
     * Copies the record's RSA private key into RsaKeyData through encodeInteger. The public
     * exponent and CRT values are filled only for an RSAPrivateCrtKey and otherwise stay unset.
     * Only null is rejected here; a non-RSA private key fails on the cast.
     */
    public final RsaKeyData toPrivateParams(final CertRecord certRecord) {
        if (certRecord == null) {
            throw new BerException(null, 278, StringTable.decodeChars("", 204, 44, 1));
        }
        final RsaKeyData securityParameters = new RsaKeyData();
        final RSAPrivateKey rsaPrivateKey = (RSAPrivateKey)certRecord.getPrivateKey();
        securityParameters.modulus = this.encodeInteger(rsaPrivateKey.getModulus());
        securityParameters.privateExponent = this.encodeInteger(rsaPrivateKey.getPrivateExponent());
        if (rsaPrivateKey instanceof RSAPrivateCrtKey) {
            final RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey)rsaPrivateKey;
            securityParameters.publicExponent = this.encodeInteger(rsaPrivateCrtKey.getPublicExponent());
            securityParameters.primeP = this.encodeInteger(rsaPrivateCrtKey.getPrimeP());
            securityParameters.primeQ = this.encodeInteger(rsaPrivateCrtKey.getPrimeQ());
            securityParameters.exponentP = this.encodeInteger(rsaPrivateCrtKey.getPrimeExponentP());
            securityParameters.exponentQ = this.encodeInteger(rsaPrivateCrtKey.getPrimeExponentQ());
            securityParameters.crtCoefficient = this.encodeInteger(rsaPrivateCrtKey.getCrtCoefficient());
        }
        return securityParameters;
    }

    /**
     * Applies key and iv to one buffer only: outBuffer on the client side, clientBuffer on the
     * server side.
     */
    public void setActiveKeys(final byte[] key, final byte[] iv) {
        (this.isClient ? this.outBuffer : this.clientBuffer).params.applyKeys(key, iv);
    }

    /**
     * Gives each buffer's cipher and key field one of the two arrays. On the client, outBuffer
     * gets array and clientBuffer gets array2; on the server the two are swapped.
     */
    public void setKeys(final byte[] array, final byte[] array2) {
        if (this.isClient) {
            final ParameterSpec params = this.clientBuffer.params;
            final Registry defaultProvider = Registry.provider;
            params.cipher.setData(array2);
            params.key = array2;
            final ParameterSpec params2 = this.outBuffer.params;
            params2.cipher.setData(array);
            params2.key = array;
        } else {
            final ParameterSpec params3 = this.clientBuffer.params;
            final Registry defaultProvider = Registry.provider;
            params3.cipher.setData(array);
            params3.key = array;
            final ParameterSpec params4 = this.outBuffer.params;
            params4.cipher.setData(array2);
            params4.key = array2;
        }
    }

    static {
        // Runs after the field initializer at the top, so loadCipher locks on the object created
        // here.
        CipherEngine.lock = new Object();
        CipherEngine.initialized = false;
    }

    public static boolean enabled;

    public static RsaKeyData sharedKeyMaterial;

    public short algorithmId;

    public int digestId;

    public KeyInfo keyInfo;

    public boolean usePeerRecord = true;

    public CertRecord peerRecord = null;

    public int variant = 0;

    /**
     * Signs data with the certificate's private key, branching on record type. Type 1 uses Signer
     * with RSA params; type 3, and type 4 when a scheme is set, use the loaded CryptoKey; every
     * other case treats the key as DSA. For types 1 and 3, variant 0, 1 or 2 picks one of three
     * fixed algorithm names, and a nonzero algorithmId replaces that name with one derived from
     * digestId.
     */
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
            signer.setKeyMaterial(toPrivateParams(record));
            // The streaming path is taken only when Defaults.useAlternate is set and digestId is a
            // PSS scheme under TLS 1.3.
            return Defaults.useAlternate && supportsStreaming(digestId)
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
        // A null private key or null params leaves the matching DsaKeyData fields unset before
        // signing.
        if (key != null) {
            keyData.x = encodeInteger(key.getX());
            params = key.getParams();
        }
        if (params != null) {
            keyData.p = encodeInteger(params.getP());
            keyData.g = encodeInteger(params.getG());
            keyData.q = encodeInteger(params.getQ());
        }
        String algorithmName = StringTable.decodeChars("",
                200, 4, 6);
        byte[] signature = CipherFactory.signData(keyData, data, algorithmName, false, algorithmName, -1, false, true);
        // The raw signature holds a 20-byte first half followed by the rest
        byte[] firstHalf = new byte[20];
        // Needs signature.length >= 20, or restLength goes negative and the allocation throws; a
        // 40-byte signature splits 20 and 20.
        int restLength = signature.length - 20;
        byte[] secondHalf = new byte[restLength];
        System.arraycopy(signature, 0, firstHalf, 0, 20);
        System.arraycopy(signature, 20, secondHalf, 0, restLength);
        return CipherFactory.joinHalves(firstHalf, secondHalf);
    }

    /**
     * Returns the key size in bits. keyInfo.keySize wins when set, then 512 when hasLargeKey would
     * substitute the shared key. Otherwise it is the modulus bit length of the peer's public key
     * (usePeerRecord) or of this side's private key. For example, a 128-byte modulus whose first
     * byte is 0x80 gives 1024. Any Exception while reading the key yields 0.
     */
    public int getKeySize() {
        KeyInfo info = keyInfo;
        if (info != null) {
            return info.keySize;
        }
        if (hasLargeKey()) {
            return 512;
        }
        try {
            RsaKeyData material = usePeerRecord ? toPublicParams(peerRecord) : toPrivateParams(certificate);
            return new BigInteger(1, material.modulus).bitLength();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Type 4 records go through the token loader; every other type goes through the standard one.
     */
    public final CryptoKey loadKey(CertRecord record) {
        return (CryptoKey) (record.getType() == 4 ? KeyLoader.loadTokenKey(record) : KeyLoader.loadKey(record));
    }

  static final int MODE_TLS_1_0 = 0;

  static final int MODE_TLS_1_1 = 1;

  static final int MODE_TLS_1_2 = 2;

  /**
   * Copies twelve session-level fields. Arrays and records are shared by reference, so both
   * engines see later changes to the same masterSecret or random array. isClient, both buffers,
   * algorithmId, digestId, counter and offset keep this engine's values.
   */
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

  /**
   * Sets state.key with the same routing as setKeys: on the client, keyA goes to outBuffer and
   * keyB to clientBuffer; on the server they are swapped.
   */
  public void setKeyMaterial(byte[] keyA, byte[] keyB) {
    if (isClient) {
      clientBuffer.state.key = keyB;
      outBuffer.state.key = keyA;
    } else {
      clientBuffer.state.key = keyA;
      outBuffer.state.key = keyB;
    }
  }

  /**
   * Verifies signature bs1 over data bs with algorithm name s; z marks a PSS scheme on the RSA
   * path. Types 1, 3, 4 and 2 each use their own verifier. Any other type, or a type 2 record with
   * no public key, throws BerException 278.
   */
  public final boolean verifySignature(CertRecord certRecord, byte[] bs, byte[] bs1, String s, boolean z) {

    if (certRecord.getType() == 1) {
      AlgorithmSelector selector = new AlgorithmSelector();
      selector.setParameters(toPublicParams(certRecord));

      // Streams only with Defaults.useAlternate and a PSS scheme, the same condition sign uses.
      if (Defaults.useAlternate && z)
        return selector.verifyStream(bs1, new ByteArrayInputStream(bs), s, z, -1);

      return selector.sendPacket(bs1, bs, s, z, s, -1, true);

    } else if (certRecord.getType() == 3) {
      KeyData publicKey = createKey(certRecord);

      return CipherFactory.verifyRecord(publicKey, bs1, bs, s, false,
          s, -1, true);

    } else if (certRecord.getType() == 4) {

      KeyData publicKey = createKey(certRecord);
      // Type 4 passes an empty algorithm name and no PSS flag.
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

  /**
   * Returns the unsigned big-endian magnitude with no sign byte, or null for null. For example,
   * 255 has toByteArray {0x00, 0xFF}, which is stripped to {0xFF}, and 0 gives {0x00}, which is
   * stripped to an empty array. A negative value's two's-complement bytes are reread as a positive
   * number.
   */
  public final byte[] encodeInteger(BigInteger integer) {
    if (integer == null)
      return null;

    return stripLeadingZero(new BigInteger(1, integer.toByteArray()).toByteArray());
  }

  /**
   * writing selects this side's own label and reading selects the peer's, while isSsl3 switches
   * between the SSL 3 and TLS label sets; a client reading, for example, gets the server label.
   */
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
    // Mode 0 looks the digest up with findHandle and modes 1 and 2 with findBinding; any other
    // mode value throws BerException 276.
    switch (mode) {
      case MODE_TLS_1_0:
        providerName = StringTable.decodeChars("", 12, 7, 58);
        hash = Registry.provider.findHandle(providerName);
        break;
      case MODE_TLS_1_1:
        providerName = StringTable.decodeChars("", 6, 6, 106);
        hash = Registry.provider.findBinding(providerName);
        break;
      case MODE_TLS_1_2:
        providerName = StringTable.decodeChars("", 0, 6, 125);
        hash = Registry.provider.findBinding(providerName);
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
    // handshakeHash is first digested by computePrf under the current mode, so mode must already
    // be set.
    byte[] prfResult = computePrf(handshakeHash);

    ByteAccumulator acc = new ByteAccumulator(256);

    for (int i = 0; i < 64; i++)
      acc.writeByte((byte) 32);

    // The marker names the signing side: this side's own marker when sending, the peer's marker
    // when checking the peer's data.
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

    // counter holds the scheme for data this side sends, offset the scheme for data it checks.
    int currentOffset = send ? counter : offset;

    // Schemes 2055 and 2056, and PSS schemes under Defaults.useAlternate, get the assembled bytes
    // unhashed; every other scheme digests them with the hash named from its code.
    if (currentOffset == 2055 || currentOffset == 2056 ||
        (Defaults.useAlternate && isPssScheme(currentOffset)))
      return acc.toByteArray();

    String providerName = ByteUtil.describeStatus(currentOffset);
    return Registry.provider.findBinding(providerName).transformAll(acc.toByteArray());
  }

    /**
     * Expands key and data into macType output bytes, so macType is the output length. The SSL 3
     * branch runs the MD5/SHA-1 block loop and refuses to run under Defaults.useAlternate. Modes 1
     * and 2 load key into a keyed provider object named for the mode and call generateMask. Any
     * other mode, including 0, uses splitXorProcess.
     */
    public byte[] cipher(byte[] key, byte[] data, int macType) {
        if (isSsl3()) {
            if (Defaults.useAlternate) {
                throw new ProtocolException(0, StringTable.decodeChars("", 20, 37, 22));
            }
            Registry providerSource = Registry.provider;
            Hash md5 = Registry.provider.findHandle(StringTable.decodeChars("", 57, 3, 45));
            Hash sha1 = Registry.provider.findHandle(StringTable.decodeChars("", 60, 4, 26));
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
                System.arraycopy(md5Result, 0, output, outOffset, Math.min(macType, md5Result.length));
                macType -= md5Result.length;
                outOffset += md5Result.length;
                count++;
                padByte++;
                // Wraps to -128 after 127, keeping padByte within byte range.
                padByte = (byte) padByte;
            }
            return output;
        }
        if (mode == 1) {
            if (Defaults.useAlternate) {
                return MixedCipher.processWithMode(key, data, macType, 1);
            }
            String hashName = StringTable.decodeChars("", 0, 10, 123);
            Registry providerSource = Registry.provider;
            DataHolder holder = Registry.provider.findRegistry(hashName);
            holder.setData(key);
            byte[] result = MixedCipher.generateMask(holder, data, macType);
            return result;
        }
        if (mode == 2) {
            if (Defaults.useAlternate) {
                return MixedCipher.processWithMode(key, data, macType, 2);
            }
            String hashName2 = StringTable.decodeChars("", 10, 10, 109);
            Registry providerSource2 = Registry.provider;
            DataHolder holder2 = Registry.provider.findRegistry(hashName2);
            holder2.setData(key);
            byte[] result2 = MixedCipher.generateMask(holder2, data, macType);
            return result2;
        }
        return MixedCipher.splitXorProcess(key, data, macType);
    }

    /**
     * Uses extra alone when data is empty and otherwise mixes data with extra first; keyLen
     * becomes cipher's output length.
     */
    public byte[] cipherWithKey(byte[] key, byte[] data, byte[] extra, int keyLen) {
        byte[] mixed = data.length > 0 ? ByteUtil.mixKeys(data, extra) : extra;
        return cipher(key, mixed, keyLen);
    }

    /**
     * True when the suite uses RSA and either no certificate is set, its key read throws
     * AppException, or its modulus exceeds 512 bits; false for any non-RSA suite. For example, a
     * 1024-bit modulus returns true, so process and getKeySize switch to the shared 512-bit key.
     */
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

    /**
     * Takes the suite's protocolMode only for version 0x0303, TLS 1.3 or 0xFEFD, and sets mode 0
     * for every other version. version is a signed short, so the 0xFEFD test masks to 16 bits,
     * where the raw value reads as -259.
     */
    public void updateMode() {
        CipherSuiteInfo suite = clientBuffer.suite;
        Objects.requireNonNull(suite);
        int newMode = (version == 0x0303 || isTls13Version(version) || (version & 0xffff) == 0xFEFD) ? suite.protocolMode : 0;
        mode = newMode;
    }

    /**
     * Hands both arrays to one buffer's suite: clientBuffer on the client, outBuffer on the
     * server, the reverse of setActiveKeys.
     */
    public void write(byte[] key, byte[] data) {
        ByteBuffer buf = isClient ? clientBuffer : outBuffer;
        buf.suite.apply(key, data);
    }

    /**
     * Compares the signed short directly: 0x0301 and above pass, while 0xFEFD, stored as -259,
     * does not.
     */
    public boolean hasMinimumVersion() {
        return version >= 0x0301;
    }

    // Members the lost pieces of this class held, as its methods call them.

    /** Whether the negotiated signature scheme (digestId) names the algorithm (a scheme was negotiated). */
    public boolean isExternalAlgorithm(int algorithmId) {
        return algorithmId != 0;
    }

    /** Whether the scheme signs with PSS padding (the signers take it whole). */
    public boolean supportsStreaming(int scheme) {
        return isPssScheme(scheme);
    }

    /**
     * Wraps the record's public key for the type 3 and type 4 verifiers.
     */
    public final KeyData createKey(CertRecord record) {
        return new KeyData(record.getPublicKey());
    }

    /**
     * Throws thrown unchanged. T is erased, so the cast does nothing at run time and checked
     * exceptions escape without a throws clause. The method never returns; the RuntimeException
     * return type lets callers write throw rethrow$(...).
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
