/*
 * Builds AEAD cipher transforms over javax.crypto.Cipher and also offers static helpers for key
 * sizes, signatures and digests. The constructor sets the key-size tables and a default tag length
 * of 96 bits through setPosition. The three-argument newTransform returns an encrypting
 * AeadCipher, and the four-argument one returns a decrypting CipherContext. Each of them builds
 * its Cipher lazily on the first update and throws it away in doFinal. Both inner classes read and
 * write the outer factory's tag field and position, so every transform made by one factory shares
 * that tag and tag length. The static helpers wrap failures in BerException with code 278.
 */
package app.text;

import javax.crypto.spec.SecretKeySpec;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.spec.AlgorithmParameterSpec;

public class CipherFactory extends CipherBase {
    public String algorithm;
    public String label;

    /**
     * Fills the size tables as (from, to, step) triples. With isKeySizeSupported, the
     * allowedRanges triple accepts 128, 136, …, 256. The segments triple accepts 96 to 128 in
     * steps of 8. validatedValue 256 makes encodeBytes produce 32 bytes. setPosition(96) makes
     * CipherContext.doFinal expect a 12-byte tag.
     */
    public CipherFactory(String algorithm, String label) {
        IntTriple[] sets = new IntTriple[1];
        sets[0] = new IntTriple(128, 128, 0);
        rangeLimits = sets;
        IntTriple[] sets2 = new IntTriple[1];
        sets2[0] = new IntTriple(128, 256, 8);
        allowedRanges = sets2;
        IntTriple[] sets3 = new IntTriple[1];
        sets3[0] = new IntTriple(96, 128, 8);
        segments = sets3;
        validatedValue = 256;
        currentValue = 128;
        encodedBitLength = 128;
        this.algorithm = algorithm;
        this.label = label;
        setPosition(96);
    }

    // A big-endian number without the sign byte that BigInteger.toByteArray puts in front
    public static byte[] toUnsignedBytes(byte[] b) {
        // The leading zero is dropped only when more than one byte is present, so a lone zero byte
        // is kept. For example, {0x00, 0xFF} becomes {0xFF}, taking everything from index 1 on.
        return b.length > 1 && b[0] == 0 ? AliasUtil.copyOfRange(b, 1, b.length - 1) : b;
    }

    public static void checkJavaVersion() {
        try {
            String v = System.getProperty(ThreeDsUtils.decodeChars("", 155, 12, 89));
            if (v.startsWith("")) {
                String unused = AliasUtil.encoding;
                v = v.substring(2);
            }
            // The codes 46 and 45 are '.' and '-'. The major number ends at the first dot, or at
            // the first dash if there is no dot, or else at the end of the text. A remainder such
            // as "9-ea" is cut at the dash and parses as 9.
            int firstDot = v.indexOf(46);
            int firstDash = v.indexOf(45);
            if (firstDot <= -1) {
                if (firstDash > -1) {
                    firstDot = firstDash;
                } else {
                    firstDot = v.length();
                }
            }
            // A major number of 6 or below is refused. A text that does not parse also lands in
            // the catch below and is rethrown unchecked.
            if (Integer.parseInt(v.substring(0, firstDot)) <= 6) {
                throw new CryptoException(ThreeDsUtils.decodeChars("", 167, 41, 12));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void encodeValueBytes() {
        // Twelve fresh random bytes from ByteUtils, passed to setEncodedBytes.
        setEncodedBytes(ByteUtils.randomBytes(12));
    }

	// Picks the key spec algorithm from the configured algorithm name, then wraps it in an AEAD cipher
	@Override
	public BlockCipher2 newTransform(byte[] secret, byte[] nonce, byte[] additionalData) {
		// The version check runs on every transform, before any key is built. The key spec's
		// algorithm name is one value when the configured algorithm matches any of the three names
		// and another value otherwise.
		checkJavaVersion();
		SecretKeySpec key = !algorithm.equals(StringTable.decodeChars("",
		                          97, 6, 21))
		                  && !algorithm.equals(StringTable.decodeChars("",
		                          103, 7, 30))
		                  && !algorithm.equals(StringTable.decodeChars("",
		                          110, 7, 97))
		                  ? new SecretKeySpec(secret,
		                          StringTable.decodeChars("",
		                          120, 6, 41))
		                  : new SecretKeySpec(secret,
		                          StringTable.decodeChars("",
		                          117, 3, 115));
		// Passes position as the tag length in bits and encodedBitLength, 128 from the
		// constructor, to the encrypting transform.
		return new AeadCipher(key, nonce, additionalData, position, encodedBitLength, label);
	}

   @Override
   public BlockCipher2 newTransform(byte[] input, byte[] output, byte[] protocol, byte[] provider) {
      // Works like the three-argument overload but builds a decrypting context, so the same
      // version check comes first.
      checkJavaVersion();

      SecretKeySpec secret;

      // The key's algorithm name depends on which cipher algorithm is configured
      if (!algorithm.equals(StringTable.decodeChars("", 126, 6, 8))
            && !algorithm.equals(StringTable.decodeChars("", 132, 7, 3))
            && !algorithm.equals(StringTable.decodeChars("", 139, 7, 8))) {

         secret = new SecretKeySpec(input, StringTable.decodeChars("", 149, 6, 111));

      } else {

         secret = new SecretKeySpec(input, StringTable.decodeChars("", 146, 3, 100));
      }

      // The arguments are mapped by position: output becomes the IV, protocol the associated data,
      // and provider the expected tag.
      return new CipherContext(secret, output, protocol, provider, this.position, this.encodedBitLength, this.label);
   }

   /**
    * The decrypting transform. It holds the key, IV and associated data, and keeps the expected
    * tag on the outer factory.
    */
   public class CipherContext extends BlockCipherMode3 {

      public Cipher cipher;

      /***************************************************************************
       * Cipher Implementation
       **************************************************************************/
      public SecretKey key;
      public byte[] iv, associatedData;
      public String providerName;

      /**
       * Stores the expected tag and the tag length on the outer factory, not on this context. A
       * later context from the same factory overwrites both.
       */
      public CipherContext(SecretKey secretKey, byte[] encodedIv, byte[] tagData, byte[] inputTag, int position, int tagLength, String label) {
         super(encodedIv, 16, 16, 1, 1, tagLength);
         initialized = true;
         streaming = true;
         key = secretKey;
         iv = encodedIv;
         associatedData = tagData;
         CipherFactory.this.tag = inputTag;
         providerName = label;

         CipherFactory.this.setPosition(position);
         cipher = null;
      }

        /**
         * When this is null, Cipher.getInstance uses the platform's default provider lookup.
         */
        public String provider;

        // Lazily creates and initialises the decrypting cipher on first use
        public int decryptUpdate(byte[] input, int inputOffset,
                int inputLen, byte[] output, int outputOffset) {
            try {
                // The Cipher is built only when none exists. doFinal clears it, so the next
                // message builds a new one with the current IV and associated data.
                if (cipher == null) {
                    String _algo;
                    int specOffset;
                    int specKey;
                    if (CipherFactory.this.algorithm.equals(StringDecoder.decode("", 459, 7, 95))) {
                        _algo = StringDecoder.decode("", 466, 17, 61);
                        specOffset = 483;
                        specKey = 80;
                    } else {
                        _algo = StringDecoder.decode("", 517, 17, 24);
                        specOffset = 534;
                        specKey = 77;
                    }
                    String _mode = StringDecoder.decode("", specOffset, 34, specKey);

                    // Cipher
                    if (provider == null)
                        cipher = Cipher.getInstance(_algo);
                    else
                        cipher = Cipher.getInstance(_algo, provider);

                    // The parameter spec class is loaded by name and must have an (int, byte[])
                    // constructor. It receives the tag length in bits and the IV.
                    Class specClass = Class.forName(_mode);
                    Constructor specCons = specClass.getConstructor(Integer.TYPE, byte[].class);
                    AlgorithmParameterSpec paramSpec = (AlgorithmParameterSpec) specCons.newInstance(CipherFactory.this.position, iv);
                    cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

                    // The associated data goes through a single-argument Cipher method, right
                    // after init and before the first update. An AEAD Cipher rejects associated
                    // data once update has begun.
                    Method updateAAD = Cipher.class.getMethod(StringDecoder.decode("", 568, 9, 31), byte[].class);
                    updateAAD.invoke(cipher, new Object[]{associatedData});
                }
                // Returns how many bytes the Cipher wrote, which can be fewer than inputLen.
                // doFinal uses this count when it joins the output.
                return cipher.update(input, inputOffset, inputLen, output, outputOffset);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        // This operation is not supported by this context
        @Override
        public void encryptBlock() throws CryptoException {
            // This context only decrypts, so block encryption always throws.
            throw new CryptoException(StringTable.decodeChars("",
                    430, 29, 53));
        }

        @Override
        public int updateInto( byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
            return decryptUpdate(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        public void setTag( byte[] tag ) {
            CipherFactory.this.tag = tag;
        }

        @Override
        public void initHook( byte[] iv, byte[] aad, byte[] tag, int position ) {
            // The new IV and associated data take effect only when the next Cipher is built. A
            // Cipher created earlier keeps its old parameters until doFinal clears it.
            this.iv = iv;
            this.associatedData = aad;
            CipherBase outer = CipherFactory.this;
            outer.tag = tag;
            outer.setPosition(position);
        }

        @Override
        public byte[] getTag() {
            return CipherFactory.this.tag;
        }

        @Override
        public byte[] doFinal(byte[] input, int offset, int length) {
            try {
                // Rejects a range that runs past the end of the input before anything is
                // decrypted.
                if (offset + length > input.length) {
                    throw new Exception(StringTable.decodeChars("", 577, 58, 36));
                }
                // The expected tag must be present and match the configured tag size in bits
                if (CipherFactory.this.tag.length <= 0 && CipherFactory.this.position != 0) {
                    throw new CryptoException(0, StringTable.decodeChars("", 635, 22, 46));
                }
                String message = StringTable.decodeChars("", 657, 38, 98);
                // The tag byte count must equal position/8. With 96 bits a 12-byte tag passes,
                // while a 16-byte tag fails with code 2001.
                if (CipherFactory.this.position / 8 != CipherFactory.this.tag.length) {
                    throw new CryptoException(null, 2001, message);
                }
                byte[] plain = new byte[length];
                int decryptUpdate = decryptUpdate(input, offset, length, plain, 0);
                // The expected tag is the Cipher's last input, so the Cipher checks it and fails
                // here if it does not match. The Cipher is cleared even when the result is used by
                // the next step.
                byte[] doFinal = this.cipher.doFinal(CipherFactory.this.tag);
                this.cipher = null;
                // Joins the bytes the update wrote with what doFinal returned. If update wrote 5
                // and doFinal returned 3, the result is 8 bytes. If update wrote 0, the doFinal
                // output is returned as it is.
                if (decryptUpdate != 0) {
                    byte[] combined = new byte[doFinal.length + decryptUpdate];
                    System.arraycopy(plain, 0, combined, 0, decryptUpdate);
                    System.arraycopy(doFinal, 0, combined, decryptUpdate, doFinal.length);
                    doFinal = combined;
                }
                return doFinal;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is unchecked, so any throwable, checked or not, leaves the method
            // unchanged.
            throw (T) thrown;
        }
   }

   @Override
   public void encodeBytes() {
      // 256 bits / 8 gives 32 random bytes.
      int size = validatedValue / 8;

      // The shared random source in ByteUtils is created only once, on the first call, and is
      // reused afterwards.
      if (ByteUtils.random == null) {
         ByteUtils.random = ByteUtils.createRandom(StringTable.decodeChars("", 10, 7, 12));
      }

      byte[] data = new byte[size];
      ByteUtils.random.nextBytes(data);
      setValueBytes(data);
   }

   // Throws any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {

      // At the call sites T is inferred as an unchecked type, so checked exceptions pass through
      // without being declared. The return type lets callers write throw rethrow(t), which marks
      // the path as ending.
      throw (T) t;
   }

    public String name;

    /**
     * The encrypting transform. Its Cipher is built lazily like CipherContext's, and its tag ends
     * up on the outer factory.
     */
    public class AeadCipher extends BlockCipherMode {
        public byte[] aad;
        public byte[] iv;
        public Cipher cipher;
        public String label;
        public SecretKey key;

        /**
         * mode goes to the superclass. position becomes the outer factory's tag length, which
         * doFinal reads. The tag itself is not touched here.
         */
        public AeadCipher(SecretKey secretKey, byte[] iv, byte[] aad, int position, int mode, String label) {
            super(iv, 16, 16, 1, 1, mode);
            initialized = true;
            streaming = true;
            this.key = secretKey;
            this.iv = iv;
            this.aad = aad;
            this.label = label;
            CipherFactory.this.setPosition(position);
            this.cipher = null;
        }

        public String provider;

        @Override
        public int updateInto(byte[] input, int offset, int length, byte[] stack, int output) {
            return update2(input, offset, length, stack, output);
        }

        // Builds and initialises the cipher on first use, then feeds it the input.
        public int update2(byte[] bArr, int i, int i2, byte[] bArr2, int i3) {
            try {
                if (this.cipher == null) {
                    String decodeChars;
                    int i4;
                    int i5;
                    if (CipherFactory.this.algorithm.equals(StringTable.decodeChars("", 237, 7, 98))) {
                        decodeChars = StringTable.decodeChars("", 244, 17, 32);
                        i4 = 261;
                        i5 = 97;
                    } else {
                        decodeChars = StringTable.decodeChars("", 295, 17, 86);
                        i4 = 312;
                        i5 = 114;
                    }
                    String decodeChars2 = StringTable.decodeChars("", i4, 34, i5);
                    this.cipher = this.provider == null ? Cipher.getInstance(decodeChars) : Cipher.getInstance(decodeChars, this.provider);
                    AlgorithmParameterSpec algorithmParameterSpec = (AlgorithmParameterSpec) Class.forName(decodeChars2).getConstructor(new Class[]{Integer.TYPE, byte[].class}).newInstance(new Object[]{Integer.valueOf(CipherFactory.this.position), this.iv});
                    // The value 1 is Cipher.ENCRYPT_MODE. The spec is built from the tag length
                    // and the IV in the same way as on the decrypting side.
                    this.cipher.init(1, this.key, algorithmParameterSpec);
                    Cipher.class.getMethod(StringTable.decodeChars("", 346, 9, 0), new Class[]{byte[].class}).invoke(this.cipher, new Object[]{this.aad});
                }
                // Returns the byte count written by this update. Any bytes the Cipher holds back
                // come out of doFinal.
                return this.cipher.update(bArr, i, i2, bArr2, i3);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        public void setHeader(byte[] header) {
        }

        /**
         * The IV and associated data apply to the next Cipher built.
         */
        public void init(byte[] iv, byte[] aad, int tagLen) {
            this.iv = iv;
            this.aad = aad;
            setPosition(tagLen);
        }

        @Override
        public byte[] getTag() {
            // Holds the tag that the last doFinal split off, or whatever was stored on the factory
            // before that.
            return CipherFactory.this.tag;
        }

        @Override
        public byte[] doFinal(byte[] input, int offset, int length) {
            try {
                if (offset + length > input.length) {
                    throw new Exception(StringTable.decodeChars("", 355, 58, 69));
                }
                byte[] out = new byte[length];
                int written = update2(input, offset, length, out, 0);
                // cipher.doFinal returns the held-back ciphertext followed by the tag, and all of
                // it is stored as the tag for now. The Cipher is then cleared for the next
                // message.
                CipherFactory.this.tag = this.cipher.doFinal();
                this.cipher = null;
                // The part of doFinal's output beyond the tag must exactly fill the rest of out.
                // For example, with length 20, written 16 and position 128, doFinal returns 4 + 16
                // = 20 bytes, and 20 − 16 = 4 = 20 − 16.
                if (CipherFactory.this.tag.length - (CipherFactory.this.position / 8) != length - written) {
                    throw new Exception(StringTable.decodeChars("", 413, 17, 14));
                }
                if (written < length) {
                    // The final block's leading bytes are output; the remainder is kept as the tag.
                    System.arraycopy(CipherFactory.this.tag, 0, out, written, length - written);
                    // Continuing that example, bytes 0–3 fill out[16..19], and copyOfRange(tag, 4,
                    // 16) keeps the last 16 bytes as the tag.
                    CipherFactory.this.tag = AliasUtil.copyOfRange(CipherFactory.this.tag, length - written, CipherFactory.this.tag.length - (length - written));
                }
                return out;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        @Override
        public void encryptBlock() throws CryptoException {
            // This transform only encrypts through updateInto and doFinal, so block encryption
            // always throws.
            throw new CryptoException(StringTable.decodeChars("", 208, 29, 67));
        }
    }

    /** Whether a key of this many bits falls on one of the allowed steps (from, to, step). */
    public static boolean isKeySizeSupported(IntTriple[] sets, int bits) {
        for (IntTriple set : sets) {
            // The step is at least 1, so a zero step such as (128, 128, 0) tests only 128 instead
            // of looping forever. Against (128, 256, 8), 136 is accepted and 130 is not. An empty
            // array gives false.
            for (int b = set.width; b <= set.height; b += Math.max(set.depth, 1)) {
                if (b == bits) return true;
            }
        }
        return false;
    }

    /** Refuses a key size, naming the allowed ones. */
    public static void releaseParameters(IntTriple[] sets) throws CryptoException {
        StringBuilder allowed = new StringBuilder();
        for (IntTriple set : sets) {
            // Lists each triple as from-to, separated by commas, for example "128-256". Steps are
            // not shown in the message.
            allowed.append(allowed.length() > 0 ? ", " : "").append(set.width).append('-').append(set.height);
        }
        // Always throws, for any array including an empty one.
        throw new CryptoException("key size not supported: " + allowed);
    }

    // The key and signature steps CipherEngine (TLS) calls: key sizes and key pairs through the registry's key
    // providers, signatures by the platform's signature of the given name.

    /** Refuses a key size that isKeySizeSupported did not allow (releaseParameters' refusal, unchecked). */
    public static void clear(IntTriple[] sizes) {
        try {
            releaseParameters(sizes);
        } catch (CryptoException e) {
            // Because releaseParameters always throws, this method never returns normally. Callers
            // get a BerException with code 278.
            throw new BerException(e, 278);
        }
    }

    /** A new key pair of the provider's algorithm and size (count): its private or public key data. */
    public static Object create(BaseKeyParams provider, boolean isPrivate) {
        // The argument must be an AsymmetricKeyProvider, otherwise the cast throws
        // ClassCastException.
        return ((AsymmetricKeyProvider) provider).getKey(isPrivate);
    }

    /** An EC signature. */
    public static byte[] encryptRecord(CryptoKey key, byte[] data, String algorithm, boolean pss, byte[] params, int saltLength,
            boolean encode, boolean strict) {
        // Signs data with the key's private key through signWith, using the named platform
        // algorithm.
        return signWith(key.privateKey, algorithm, data);
    }

    /** A signature of a token's (EdDSA) key. */
    public static byte[] encryptBytes(CryptoKey key, byte[] data, String algorithm) {
        return signWith(key.privateKey, algorithm, data);
    }

    /** A DSA signature: r and s as 20-byte halves. */
    public static byte[] signData(DsaKeyData key, byte[] data, String algorithm, boolean pss, String digest, int saltLength,
            boolean encode, boolean strict) {
        // The DSA key data is first imported into a new provider. The DER signature is split into
        // r and s. Each value's bytes, which may have a sign byte, go to
        // KeyHolder.deriveSharedSecret with width 20, and the two results are joined in r, s
        // order.
        java.math.BigInteger[] rs = SignatureCodec.parse(signWith(importedKey(algorithm, key).privateKey, algorithm, data));
        return KeyHolder.concatArrays(KeyHolder.deriveSharedSecret(rs[0].toByteArray(), 20),
                KeyHolder.deriveSharedSecret(rs[1].toByteArray(), 20));
    }

    /** r and s (unsigned, big-endian) as a DER SEQUENCE of two INTEGERs. */
    public static byte[] joinHalves(byte[] r, byte[] s) {
        // Joins r and s into a single array before KeyHolder.combineHalves encodes it. Two 20-byte
        // halves give 40 raw bytes.
        byte[] raw = new byte[r.length + s.length];
        System.arraycopy(r, 0, raw, 0, r.length);
        System.arraycopy(s, 0, raw, r.length, s.length);
        return KeyHolder.combineHalves(raw);
    }

    public static boolean verifyRecord(KeyData key, byte[] signature, byte[] data, String algorithm, boolean pss, String digest,
            int saltLength, boolean strict) {
        // A signature that does not match returns false. Bad keys, unknown algorithms and
        // signatures the platform cannot parse become BerException 278.
        return verifyWith(key.publicKey, algorithm, data, signature);
    }

    public static boolean verifyRecord(DsaKeyData key, byte[] signature, byte[] data, String algorithm, boolean pss, String digest,
            int saltLength, boolean strict) {
        // The DSA key data is imported first, as in signData, and its public key checks the
        // signature.
        return verifyWith(importedKey(algorithm, key).publicKey, algorithm, data, signature);
    }

    public static boolean verifyRecordBasic(KeyData key, byte[] signature, byte[] data, String algorithm, boolean pss) {
        return verifyWith(key.publicKey, algorithm, data, signature);
    }

    static AsymmetricKeyProvider importedKey(String algorithm, Object keyData) {
        try {
            // Each call makes and imports into a new provider. Any import failure becomes
            // BerException 278.
            AsymmetricKeyProvider provider = new AsymmetricKeyProvider(algorithm);
            provider.importKey(keyData);
            return provider;
        } catch (Exception e) {
            throw new BerException(e, 278);
        }
    }

    static byte[] signWith(java.security.PrivateKey key, String algorithm, byte[] data) {
        try {
            // A new Signature object per call means no signing state is shared between calls. An
            // unknown algorithm or an unusable key becomes BerException 278.
            java.security.Signature signature = java.security.Signature.getInstance(algorithm);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new BerException(e, 278);
        }
    }

    static boolean verifyWith(java.security.PublicKey key, String algorithm, byte[] data, byte[] signatureBytes) {
        try {
            // Uses a new Signature object per call, as signWith does. verify returns false for a
            // mismatch rather than throwing.
            java.security.Signature signature = java.security.Signature.getInstance(algorithm);
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            throw new BerException(e, 278);
        }
    }

    static byte[] readAll(java.io.InputStream in) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at end of stream. The stream is not
            // closed here.
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new BerException(e, 278);
        }
    }

    /** The digest of the data by the platform's algorithm name (LicenseParser hashes a responder key with it). */
    public static byte[] decryptData(String algorithm, byte[] data) throws java.security.NoSuchAlgorithmException {
        // Returns the message digest of data under the given algorithm name. An unknown name is
        // thrown as a checked NoSuchAlgorithmException, not wrapped.
        return java.security.MessageDigest.getInstance(algorithm).digest(data);
    }
}
