/*
 * Holds one asymmetric key pair and the JCA engines built from it. Keys are either generated on
 * demand by getKey or rebuilt from RSA, EC or DSA key-data holders by importKey and init(Object);
 * encodeKeyPair turns them back into those holders. The publicKey and privateKey fields are then
 * shared by the signing path (init, update, sign, verify, verifySignature) and by the wrapping
 * path (wrapKey, unwrapKey). Each path caches its Signature or Cipher in a field and recreates it
 * only when the requested transformation differs. The upper-cased algorithm name given to the
 * constructor picks the branch in most methods, and deriveSecret is a static key-agreement helper
 * that rebuilds EC keys from two holders.
 */
package app.text;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import javax.crypto.KeyAgreement;
import java.security.spec.MGF1ParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.PSSParameterSpec;
import nts.SubstringHelper;

/**
 * Inherits items and count from BaseKeyParams; count is later handed to the key generator in
 * getKey as the key size for the two non-EC branches.
 */
public class AsymmetricKeyProvider extends BaseKeyParams {

    /**
     * Each of these five constants is a zero-length array, and bytesForName only picks among them,
     * so the name prefix it feeds into a signature adds no bytes.
     */
    public static final byte[] EMPTY_BYTES = {};
    public static final byte[] EMPTY_BYTES_B = {};
    public static final byte[] EMPTY_BYTES_C = {};
    public static final byte[] EMPTY_BYTES_D = {};
    public static final byte[] EMPTY_BYTES_E = {};
    /**
     * Shared by wrapKey and unwrapKey and reused while its getAlgorithm() equals the
     * transformation asked for; both methods re-initialise it on every call, so a mode left by the
     * other method never carries over.
     */
    public Cipher cipher;
    /** The key size, used to size EC key parts and stored with EC key data. */
    public int blockSize;
    /**
     * Set by importKey or lazily by getKey; getKey generates a new pair only while this field is
     * null, so importing a public key stops any later generation.
     */
    public PublicKey publicKey;
    /**
     * Replaced only when importKey builds a private spec or getKey generates a pair; importing a
     * public-only holder keeps the earlier value.
     */
    public PrivateKey privateKey;
    /** The signature instance. */
    public Signature signature;
    /**
     * When 0, both sign methods pass one algorithm's raw signature through KeyHolder.processBlock
     * with blockSize; any other value returns the signature unchanged.
     */
    public int mode =0;
    /** The name of the algorithm. */
    public String algorithm;

    /**
     * The name is upper-cased once here, so every later equals check compares upper-case text. For
     * two recognised names it sets a one-entry items table and count to 2048; any other name
     * leaves both as BaseKeyParams set them. A null name throws NullPointerException.
     */
    public AsymmetricKeyProvider(String algorithm) {
        this.algorithm = algorithm.toUpperCase();
        if (this.algorithm.equals(SubstringHelper.formatRgbValue(0, 3, 21))) {
            items = new IntTriple[]{
                    new IntTriple(384, 4096, 8),
            };
            count = 2048;
        } else if (this.algorithm.equals(SubstringHelper.formatRgbValue(3, 3, 11))) {
            items = new IntTriple[]{
                    new IntTriple(512, 4096, 64)
            };
            count = 2048;
        }

    }

    /**
     * Signum 1 reads the bytes as an unsigned big-endian magnitude, so {0xFF} gives 255 rather
     * than -1, and {0x00, 0xFF} gives 255 too; null or empty input yields null.
     */
    public static BigInteger toPositiveBigInteger(byte[] bytes) {
        if (isNullOrEmpty(bytes)) {
            return null;
        }
        return new BigInteger(1, bytes);
    }

    // Maps a known algorithm alias to its canonical name; other names are returned upper-cased.
    public static String canonicalAlgorithmName(String algorithm) {
        // A null name throws NullPointerException here; since matching uses the upper-cased text,
        // aliases match whatever their case.
        String normalized = algorithm.toUpperCase();
        if (normalized.equals(StringTable.decodeChars("",
                665, 4, 122))) {
            return StringTable.decodeChars("",
                    669, 5, 18);
        }
        if (normalized.equals(StringTable.decodeChars("",
                674, 6, 103))) {
            return StringTable.decodeChars("",
                    680, 7, 31);
        }
        if (normalized.equals(StringTable.decodeChars("",
                687, 6, 86))) {
            return StringTable.decodeChars("",
                    693, 7, 89);
        }
        if (normalized.equals(StringTable.decodeChars("",
                700, 6, 119))) {
            return StringTable.decodeChars("",
                    706, 7, 80);
        }
        if (normalized.equals(StringTable.decodeChars("",
                713, 6, 45))) {
            return StringTable.decodeChars("",
                    719, 7, 76);
        }
        return normalized;
    }

    public static boolean isNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

  /**
   * Perform key exchange protocol to derive the agreement shared secret
   *
   * @param local           local key holder
   * @param peer            peer key holder
   * @param curveAlgCompact curve name inserted into the agreement algorithm name
   * @param symmetric       selects the agreement algorithm used when paramSpec is false
   * @param paramSpec       init the KeyAgreement with a parameter spec
   * @param agreementParams agreement parameter spec value
   * @return shared secret
   * @throws CryptoException if the agreement fails
   */
  public static byte[] deriveSecret(KeyHolder local, KeyHolder peer,
                                    String curveAlgCompact, boolean symmetric,
                                    boolean paramSpec, byte[] agreementParams) throws CryptoException {
    try {
      // Both the key type name and the curve come from local.keyId, so the peer point is read on
      // the local curve; peer.keyId is never read.
      String keyEncoding = KeyHolder.getKeyTypeName(local.keyId);
      ECParameterSpec curveParameter = EcCurves.getCurve(local.keyId);
      // restore private key
      EcPrivateKey eccPriKey = new EcPrivateKey(
          toPositiveBigInteger(local.getD()), toPositiveBigInteger(local.firstOutput), toPositiveBigInteger(local.iv),
          curveParameter, keyEncoding);
      // restore public key
      EcPublicKey eccPeerKey = new EcPublicKey(
          toPositiveBigInteger(peer.firstOutput), toPositiveBigInteger(peer.iv),
          curveParameter, keyEncoding);

      KeyAgreement agreement;
      // With paramSpec, the agreement name is built by putting curveAlgCompact between two fixed
      // parts, and the parameter spec class is created reflectively through its byte[] constructor
      // with agreementParams.
      if (paramSpec) {
        agreement = KeyAgreement.getInstance(StringTable.decodeChars("", 998, 9, 18) + curveAlgCompact
                + StringTable.decodeChars("", 1007, 4, 0),
            StringTable.decodeChars("", 1011, 6, 112));
        // parameter spec class is loaded by name
        AlgorithmParameterSpec algorithmParameterSpec = (AlgorithmParameterSpec)
            Class.forName(StringTable.decodeChars("", 1044, 51, 56)).getConstructor(byte[].class).newInstance(agreementParams);
        agreement.init(eccPriKey, algorithmParameterSpec);

      } else {
        // Without a parameter spec, symmetric only chooses between two fixed agreement names.
        agreement = KeyAgreement
            .getInstance(symmetric ? StringTable.decodeChars("", 1017, 5, 17) : StringTable.decodeChars("", 1022, 4, 92),
                StringTable.decodeChars("", 1026, 6, 50));
        agreement.init(eccPriKey);
      }
      // Passing true for lastPhase ends the two-party agreement, so generateSecret can follow
      // directly.
      agreement.doPhase(eccPeerKey, true); // final
      return agreement.generateSecret();
    } catch (Exception error) {
      // Any failure, reflection errors included, becomes a CryptoException carrying only the
      // message; the cause and its stack are dropped.
      throw new CryptoException(error.getMessage());
    }
  }

  /**
   * Checked exceptions from importKey are first wrapped as CryptoException with the same message
   * and then rethrown through sneakyThrow, so callers get a CryptoException even though this
   * method declares none.
   */
  public void init(Object asymmetricKey) {
    try {
      try {
        importKey(asymmetricKey);
        return;
      } catch (Exception error) {
        throw new CryptoException(error.getMessage());
      }
    } catch (Throwable thrown) {
      // rethrows the checked exception without declaring it
      throw sneakyThrow(thrown);
    }
  }

    // Maps a name, compared in upper case, to one of the shared constants above;
    // a null name or the first listed name yields EMPTY_BYTES, an unknown name throws.
    public final byte[] bytesForName(String s) throws CryptoException {
        // s is upper-cased only when AliasUtil.isEmpty rejects it; a null s skips every check and
        // returns EMPTY_BYTES.
        if (!AliasUtil.isEmpty(s)) {
            s = s.toUpperCase();
        }
        if (s != null
                && !s.equals(StringTable.decodeChars("", 557, 4, 104))) {
            if (s.equals(StringTable.decodeChars("", 561, 6, 114))) {
                return EMPTY_BYTES_B;
            }
            if (s.equals(StringTable.decodeChars("", 567, 6, 54))) {
                return EMPTY_BYTES_C;
            }
            if (s.equals(StringTable.decodeChars("", 573, 6, 76))) {
                return EMPTY_BYTES_D;
            }
            // Any name other than the five listed throws here, so a misspelled name fails instead
            // of yielding empty bytes.
            if (!s.equals(StringTable.decodeChars("", 579, 6, 126))) {
                throw new CryptoException(StringTable.decodeChars("", 585, 17, 21));
            }
            return EMPTY_BYTES_E;
        }
        return EMPTY_BYTES;
    }

	/**
	 * Wrap the supplied key bytes with the public key held in this provider.
	 *
	 * @param key the raw key bytes to be wrapped.
	 * @param opaep whether to build the cipher from the given digest name.
	 * @param label the OAEP encoding input, used when padding is given.
	 * @param padding digest name for the OAEP parameters, or null for the cipher's defaults.
	 * @param msgdigest digest name used in the cipher transformation and for MGF1.
	 * @return the wrapped key.
	 * @throws CryptoException if the key algorithm does not match or the operation has an error.
	 */
	public byte[] wrapKey(byte[] key, boolean opaep, byte[] label, Object padding, String msgdigest
			) throws CryptoException {
		// Only one algorithm name may wrap keys; any other provider throws before a cipher is
		// created.
		if (!algorithm.equals(StringTable.decodeChars("", 726, 3, 102))) {
			throw new CryptoException(StringTable.decodeChars("", 729, 25, 53));
		}

		if (opaep) {
			try {
				// Build the cipher transformation around the digest name.
				String s = StringTable.decodeChars("", 754, 17, 94) + msgdigest + StringTable.decodeChars("", 771, 14, 75);
				// The cipher is rebuilt only when it is null or was made for another
				// transformation; it is still initialised on each call with the public key in
				// WRAP_MODE.
				if (cipher == null || !s.equals(cipher.getAlgorithm())) {
					cipher = Cipher.getInstance(s, 
							StringTable.decodeChars("", 785, 6, 49));
				}
				// With no padding digest, the provider's default OAEP parameters for the
				// transformation apply and label is not used. Otherwise the OAEP digest, the MGF1
				// digest and the label are all set explicitly, with both names passed through
				// canonicalAlgorithmName.
				if (padding == null) {
					cipher.init(Cipher.WRAP_MODE, publicKey);
				} else {
					cipher.init(Cipher.WRAP_MODE, publicKey,
							new OAEPParameterSpec(
									canonicalAlgorithmName(padding.toString()),
									StringTable.decodeChars("", 791, 4, 1), 
									new MGF1ParameterSpec(canonicalAlgorithmName(msgdigest)),
									new PSource.PSpecified(label)));
				}
				// The raw key bytes are wrapped as a SecretKeySpec under a fixed key algorithm
				// name.
				return cipher.wrap(new SecretKeySpec(key, 
						StringTable.decodeChars("", 795, 3, 50)));
			} catch (Exception e) {
				throw new CryptoException(e.getMessage());
			}
		}
		try {
			// The non-OAEP path uses one fixed transformation, with the same reuse test against
			// that name.
			if (cipher == null || !StringTable.decodeChars("", 798, 21, 22).equals(cipher.getAlgorithm())) {
				cipher = Cipher.getInstance(
						StringTable.decodeChars("", 798, 21, 22), 
						StringTable.decodeChars("", 819, 6, 74));
			}				
			cipher.init(Cipher.WRAP_MODE, publicKey);
			SecretKeySpec k = new SecretKeySpec(key, 
					StringTable.decodeChars("", 825, 3, 57));
			return cipher.wrap(k);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}
	}

	/**
	 * Verifies the given signature bytes. For two of the algorithms the bytes are
	 * converted first, unless they already match the token options.
	 * 
	 * @param signatureBytes
	 *            the signature bytes.
	 * @return true if valid.
	 * @throws CryptoException
	 *             in case of an error.
	 */
	public boolean verifySignature(final byte[] signatureBytes) throws CryptoException {
		try {
			// The signature field must already be in verify state, with the signed data fed
			// through update.
			byte[] sBytes = signatureBytes;
			// For two algorithm names, a signature that SignatureCodec.isEnabled rejects under
			// default TokenOptions is rebuilt with KeyHolder.combineHalves before verification;
			// accepted bytes are passed through unchanged.
			if (algorithm.equals(StringTable.decodeChars("", 413, 5, 97))
					|| algorithm.equals(StringTable.decodeChars("", 418, 3, 58))) {
				if (!SignatureCodec.isEnabled(signatureBytes, new TokenOptions())) {
					sBytes = KeyHolder.combineHalves(signatureBytes);
				}
			}
			return signature.verify(sBytes);
		} catch (SignatureException ex) {
			throw new CryptoException(ex.getMessage());
		}
	}

	/**
	 * Copies the parts of the key pair into the matching key data structure.
	 * 
	 * @param privKey
	 *            the private key, may be null.
	 * @param pubKey
	 *            the public key.
	 * @return the key data, or null if both keys are null or the key type is not supported.
	 */
	public final Object encodeKeyPair(final PrivateKey privKey, final PublicKey pubKey) {
		// The public key's type chooses the holder, and the private key is cast to the matching
		// type, so the two keys must belong to the same family.
		Object data = null;
		// A private key paired with a null public key passes this test but matches no instanceof
		// branch, so null is returned.
		if ((privKey != null) || (pubKey != null)) {
			if (pubKey instanceof ECPublicKey) {
				final KeyHolder kp = new KeyHolder();
				if (privKey != null) {
					// BigInteger.toByteArray is two's-complement, so a 256-bit scalar with its top
					// bit set comes out as 33 bytes with a leading zero; each EC value is then
					// handed to KeyHolder.deriveSharedSecret with the length
					// KeyHolder.lookupLength gives for blockSize.
					kp.inputBlock = KeyHolder.deriveSharedSecret(
							((ECPrivateKey) privKey).getS().toByteArray(),
							KeyHolder.lookupLength(blockSize));
				}
				final ECPublicKey key = (ECPublicKey) pubKey;
				kp.firstOutput = KeyHolder.deriveSharedSecret(key.getW().getAffineX().toByteArray(),
						KeyHolder.lookupLength(blockSize));
				kp.iv = KeyHolder.deriveSharedSecret(key.getW().getAffineY().toByteArray(),
						KeyHolder.lookupLength(blockSize));
				// keyId stores blockSize so that importKey and deriveSecret can find the curve
				// again through EcCurves.getCurve.
				kp.keyId = blockSize;
				data = kp;
			} else if (pubKey instanceof RSAPublicKey) {
				final RsaKeyData kp = new RsaKeyData();
				if (privKey != null) {
					// RSA parts are kept as signed toByteArray output; toPositiveBigInteger reads
					// them back unchanged, because a leading zero byte adds nothing to an unsigned
					// magnitude.
					kp.privateExponent = ((RSAPrivateKey) privKey).getPrivateExponent().toByteArray();
					// CRT parts are filled only for CRT keys; without the primes, importKey falls
					// back to a spec built from the modulus and private exponent.
					if (privKey instanceof RSAPrivateCrtKey) {
						final RSAPrivateCrtKey prKey = (RSAPrivateCrtKey) privKey;
						kp.primeP = prKey.getPrimeP().toByteArray();
						kp.primeQ = prKey.getPrimeQ().toByteArray();
						kp.exponentP = prKey.getPrimeExponentP().toByteArray();
						kp.exponentQ = prKey.getPrimeExponentQ().toByteArray();
						kp.crtCoefficient = prKey.getCrtCoefficient().toByteArray();
					}
				}
				final RSAPublicKey pKey = (RSAPublicKey) pubKey;
				kp.publicExponent = pKey.getPublicExponent().toByteArray();
				kp.modulus = pKey.getModulus().toByteArray();
				data = kp;
			} else if (pubKey instanceof DSAPublicKey) {
				final DsaKeyData kp = new DsaKeyData();
				final DSAPublicKey pKey = (DSAPublicKey) pubKey;
				final DSAParams dsaParams = pKey.getParams();
				// Unlike the RSA branch, DSA values pass through CipherFactory.toUnsignedBytes
				// before they are stored.
				kp.p = CipherFactory.toUnsignedBytes(dsaParams.getP().toByteArray());
				kp.q = CipherFactory.toUnsignedBytes(dsaParams.getQ().toByteArray());
				kp.g = CipherFactory.toUnsignedBytes(dsaParams.getG().toByteArray());
				kp.y = CipherFactory.toUnsignedBytes(pKey.getY().toByteArray());
				if (privKey != null) {
					final DSAPrivateKey prKey = (DSAPrivateKey) privKey;
					kp.x = CipherFactory.toUnsignedBytes(prKey.getX().toByteArray());
				}
				data = kp;
			}
		}
		return data;
	}

    /**
     * Generates a pair on the first call, keyed on publicKey being null, then returns
     * encodeKeyPair's holder; with isPrivate false, a null private key is passed so only the
     * public parts are encoded.
     */
    public Object getKey(boolean isPrivate) {
        try {
            if (publicKey == null) {
                KeyPairGenerator keyPairGenerator = null;

                // Two names take the EC path, where generation is driven by a named curve rather
                // than by count.
                if (algorithm.equals(StringTable.decodeChars("",125,4,51)) ||
                        algorithm.equals(StringTable.decodeChars("",129,5,28))) {
                    // Curve name is chosen by blockSize; unknown values give an empty name
                    String curveName = EcCurves.curveName(blockSize);

                    AlgorithmParameterSpec params = new ECGenParameterSpec(curveName);

                    try {
                        keyPairGenerator = KeyPairGenerator.getInstance(algorithm, StringTable.decodeChars("",134,6,60));
                        keyPairGenerator.initialize(params, SecureRandom.getInstance(StringTable.decodeChars("",140,7,125), StringTable.decodeChars("",147,6,26)));
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                }  else if (algorithm.equals(StringTable.decodeChars("",153,3,118))) {
                    // This branch builds an RSAKeyGenParameterSpec from count bits and the public
                    // exponent F4 (65537).
                    int keySize = count;
                    BigInteger publicExponent = RSAKeyGenParameterSpec.F4;
                    AlgorithmParameterSpec params = new RSAKeyGenParameterSpec(keySize, publicExponent);
                    try {
                        keyPairGenerator = KeyPairGenerator.getInstance(algorithm, StringTable.decodeChars("",156,6,12));
                        keyPairGenerator.initialize(params, SecureRandom.getInstance(StringTable.decodeChars("",162,7,92), StringTable.decodeChars("",169,6,83)));
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                } else if (algorithm.equals(StringTable.decodeChars("",175,3,114))) {
                    // The third branch passes count straight to initialize as the key size, with
                    // no parameter spec.
                    try {
                        keyPairGenerator = KeyPairGenerator.getInstance(algorithm, StringTable.decodeChars("",178,6,4));
                        keyPairGenerator.initialize(count, SecureRandom.getInstance(StringTable.decodeChars("",184,7,127), StringTable.decodeChars("",191,6,46)));
                    } catch (Exception e) {
                        throw new CryptoException(e.getMessage());
                    }
                }

                // Both key fields are set from one generated pair, so later calls skip generation
                // and return encodings of the same keys.
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                privateKey = keyPair.getPrivate();
                publicKey = keyPair.getPublic();
            }

            return encodeKeyPair(isPrivate ? privateKey : null, publicKey);
        } catch (Throwable thrown) {
            // sneakyThrow lets a CryptoException from any branch escape, although getKey declares
            // no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Builds Java key objects from RSA, EC or DSA key holders; missing
    // RSA CRT values and the DSA public value are derived where possible.
    final public void importKey(Object object)
            throws
            NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidKeySpecException,
            CryptoException {
        // A null object is a no-op and leaves the current keys as they are.
        if (object == null) {
            return;
        }
        RsaKeyData rsa = null;
        KeyHolder holder = null;
        KeyFactory factory = null;
        KeySpec publicKeySpec = null;
        KeySpec privateKeySpec = null;

        if (object instanceof RsaKeyData) {
            rsa = (RsaKeyData) object;
            factory = KeyFactory.getInstance
                    (StringTable.decodeChars("", 197, 3, 31),
                            StringTable.decodeChars("", 200, 6, 47));
            BigInteger modulus = null;
            BigInteger publicExponent = null;
            // The public spec is built only when the public exponent is present; the modulus is
            // read alongside it without a check of its own.
            if (!isNullOrEmpty(rsa.publicExponent)) {
                modulus = toPositiveBigInteger(rsa.modulus);
                publicExponent = toPositiveBigInteger(rsa.publicExponent);
                publicKeySpec = new RSAPublicKeySpec
                        (modulus, publicExponent);
            }
            if (!isNullOrEmpty(rsa.privateExponent)) {
                // A CRT spec needs the public exponent and both primes. Missing CRT values are
                // derived as dP = d mod (p-1), dQ = d mod (q-1) and qInv = q^-1 mod p. For
                // example, p=61, q=53, d=2753 gives dP=53, dQ=49 and qInv=38, since 53*38 = 2014 =
                // 33*61+1.
                if (!isNullOrEmpty(rsa.publicExponent) && !isNullOrEmpty(rsa.primeP)
                        && !isNullOrEmpty(rsa.primeQ)) {
                    BigInteger privateExponent =
                            toPositiveBigInteger(rsa.privateExponent);
                    BigInteger primeP =
                            toPositiveBigInteger(rsa.primeP);
                    BigInteger primeQ =
                            toPositiveBigInteger(rsa.primeQ);
                    BigInteger primeExponentP =
                            !isNullOrEmpty(rsa.exponentP) ?
                                    toPositiveBigInteger(rsa.exponentP) :
                                    privateExponent.mod(primeP.subtract(BigInteger.ONE));
                    BigInteger primeExponentQ =
                            !isNullOrEmpty(rsa.exponentQ) ?
                                    toPositiveBigInteger(rsa.exponentQ) :
                                    privateExponent.mod(primeQ.subtract(BigInteger.ONE));
                    BigInteger crtCoefficient =
                            !isNullOrEmpty(rsa.crtCoefficient) ?
                                    toPositiveBigInteger(rsa.crtCoefficient) :
                                    primeQ.modInverse(primeP);
                    privateKeySpec = new RSAPrivateCrtKeySpec
                            (modulus, publicExponent, privateExponent, primeP, primeQ,
                                    primeExponentP, primeExponentQ, crtCoefficient);
                } else {
                    // Without both primes or the public exponent, only the modulus and the private
                    // exponent go into the spec.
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
            // The public point needs both coordinates; if either is missing, the public spec stays
            // null.
            if (!(isNullOrEmpty(holder.firstOutput))
                    && !(isNullOrEmpty(holder.iv))) {
                w = toPositiveBigInteger(holder.firstOutput);
                biW_y = toPositiveBigInteger(holder.iv);
            }
            BigInteger S = null;
            if (!(isNullOrEmpty(holder.inputBlock))) {
                S = toPositiveBigInteger(holder.inputBlock);
            }
            // At least a full point or a private scalar is required; otherwise the holder cannot
            // yield any key.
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

            // blockSize takes the holder's keyId, so later encoding and signing use this key's
            // size.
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
            // p, q and g are always required, but a private x alone is enough, because y can then
            // be computed.
            if (p == null || q == null || g == null) {
                throw new CryptoException
                        (StringTable.decodeChars("", 267, 47, 85));
            }
            if (y == null && x == null) {
                throw new CryptoException
                        (StringTable.decodeChars("", 314, 51, 22));
            }
            if (y == null) {
                // y = g^x mod p; for example, p=23, g=5, x=6 gives 5^6 = 15625, and 15625 mod 23 =
                // 8.
                y = g.modPow(x, p);
            }
            factory = KeyFactory.getInstance
                    (StringTable.decodeChars("", 365, 3, 123),
                            StringTable.decodeChars("", 368, 6, 10));
            // The DSA public spec is always built here, whether y was given or derived.
            publicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            if (x != null) {
                privateKeySpec = new DSAPrivateKeySpec(x, p, q, g);
            }
        }
        // Only keys whose specs were built are replaced, so an unknown object type changes nothing
        // and a one-sided import keeps the other key.
        if (publicKeySpec != null) {
            publicKey = factory.generatePublic(publicKeySpec);
        }
        if (privateKeySpec != null) {
            privateKey = factory.generatePrivate(privateKeySpec);
        }
    }

  // Prepares the signature engine for signing or verifying, either with PSS padding or with the configured algorithm.
  public void init(
    String d,
    boolean e,
    boolean i,
    int n)
    throws AppException
  {
    // d is a digest name. When i is true, it selects a PSS transformation and also sets the PSS
    // and MGF1 digests; otherwise d is joined with a fixed middle part and algorithm. e chooses
    // between signing with privateKey and verifying with publicKey.
    try {
      String s;
      if (i) {
        s = d + ThreeDsUtils.decodeChars("", 374, 14, 109);
        if (signature == null || !s.equals(signature.getAlgorithm())) {
          signature = Signature.getInstance(s, ThreeDsUtils.decodeChars("", 388, 6, 75));
        }
        // A negative salt length falls back to the digest length in bytes
        if (n < 0)
          n = ByteUtils.getKeySize(d) / 8;
        // The PSS parameters are set before initSign or initVerify below, on whichever engine is
        // cached.
        signature.setParameter(new PSSParameterSpec(d, ThreeDsUtils.decodeChars("", 394, 4, 68),
          new MGF1ParameterSpec(d), n,
          PSSParameterSpec.DEFAULT.getTrailerField()));
      } else {
        s = d + ThreeDsUtils.decodeChars("", 398, 4, 46) + algorithm;
        // The cached engine is reused only when its algorithm name matches the name built here.
        if (signature == null || !s.equals(signature.getAlgorithm()))
          signature = Signature.getInstance(s, ThreeDsUtils.decodeChars("", 402, 6, 90));
      }
      if (e) {
        signature.initSign(privateKey);
      } else {
        signature.initVerify(publicKey);
      }
    } catch (Exception x) {
      throw new AppException(x.getMessage());
    }
  }

  public void update(
    byte[] out,
    int offset,
    int length)
    throws AppException
  {
    // Feeds data into the engine prepared by the last init call; it must follow init(String, ...)
    // so the engine is initialised.
    try {
      signature.update(out, offset, length);
    } catch (SignatureException x) {
      throw new AppException(x.getMessage());
    }
  }

    public boolean verify(byte[] input, String keyName, byte[] signatureBytes, boolean signatureIsV3) throws CryptoException {
        try {
            // A Signature is created only when none exists, so an engine left by init(String, ...)
            // is reused with its algorithm and PSS parameters as they are.
            if (signature==null) {
                signature = Signature.getInstance(StringTable.decodeChars("",  489, 8,  34) + algorithm, StringTable.decodeChars("",  497, 6,  8));
            }

            // initVerify resets the engine, so any data fed earlier through update is discarded
            // and only what follows is checked.
            signature.initVerify(publicKey);
            if (algorithm.equals(StringTable.decodeChars("",  503, 3,  103))) {
                // For this algorithm, signatureIsV3 is rejected; otherwise the name prefix from
                // bytesForName is fed in before the data.
                if (signatureIsV3 == true) throw new CryptoException(StringTable.decodeChars("",  506, 43, 52));
                // the signed data is prefixed with bytes derived from the key name
                signature.update(bytesForName(keyName));
            }

            // The same conversion as in verifySignature applies to two names, and the bytes are
            // then passed through SignatureCodec.normalize.
            boolean doCombineHalves = (algorithm.equals(StringTable.decodeChars("",  549, 5,  12)) || algorithm.equals(StringTable.decodeChars("",  554, 3,  5))) && !SignatureCodec.isEnabled(signatureBytes, new TokenOptions());

            if (doCombineHalves) signatureBytes = KeyHolder.combineHalves(signatureBytes);
            signature.update(input);
            return signature.verify(SignatureCodec.normalize(signatureBytes));
        }
        catch (Exception e) {
            // Any failure, including the unknown-name exception from bytesForName, comes back as a
            // CryptoException carrying only the message.
            throw new CryptoException(e.getMessage());
        }
    }

	/**
	 * Finishes a signature begun with init(String, ...) and update; signature.sign resets the
	 * engine so it can sign again with the same key.
	 */
	public byte[] sign() throws CryptoException
	{
		try
		{
			byte[] b = signature.sign();
			// For one algorithm with mode 0, the raw signature is reshaped by
			// KeyHolder.processBlock for blockSize.
			if (algorithm.equals(StringTable.decodeChars("", 408, 5, 46)) && mode == 0)
				return KeyHolder.processBlock(b, blockSize);
			else
				return b;
		} catch (SignatureException e) {
			throw new CryptoException(e.getMessage());
		}
	}

    public byte[] sign(byte[] data, String filename, boolean nameUpdateForbidden) throws CryptoException {
        try {
            if (signature == null) {
                signature = Signature.getInstance(StringTable.decodeChars("",
                        426, 8, 56) + algorithm,
                        StringTable.decodeChars("",
                        434, 6, 6));
            }
            // initSign resets the engine, so only the name prefix and the data below are signed.
            signature.initSign(privateKey);
            // For this algorithm the encoded name is fed into the signature before the data
            if (algorithm.equals(StringTable.decodeChars("",
                    440, 3, 56))) {
                // nameUpdateForbidden rejects this algorithm outright rather than signing without
                // the name prefix.
                if (nameUpdateForbidden) {
                    throw new CryptoException(StringTable.decodeChars("",
                            443, 41, 24));
                }
                byte[] fname = bytesForName(filename);
                signature.update(fname);
            }
            signature.update(data);
            byte[] sig = signature.sign();
            // The same mode-0 reshaping as in sign() is applied here to one algorithm.
            if (algorithm.equals(StringTable.decodeChars("",
                    484, 5, 28)) && mode == 0) {
                sig = KeyHolder.processBlock(sig, blockSize);
            }
            return sig;
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public byte[] unwrapKey(byte[] wrappedKey, boolean isOAEP, byte[] pSourceOAEP, Object oaepDigestName, String mgf1DigestName) throws CryptoException{
        // Only the same algorithm name that wrapKey accepts may unwrap keys; any other provider
        // throws first.
        if (!algorithm.equals(StringTable.decodeChars("",828,3,126))){
            throw new CryptoException(StringTable.decodeChars("",831,25,62));
        }
        if (isOAEP){
            try{
                String cipherName=StringTable.decodeChars("",856,17,29)+ mgf1DigestName+StringTable.decodeChars("",873,14,30);
                // reuse the cached cipher only when it was created for the same transformation
                if (cipher==null || !cipherName.equals(cipher.getAlgorithm())){
                    cipher=Cipher.getInstance(cipherName,StringTable.decodeChars("",887,6,36));
                }
                // A null OAEP digest keeps the cipher's default parameters and ignores
                // pSourceOAEP; otherwise the label must match the one used to wrap, or unwrap
                // fails.
                if (oaepDigestName==null){
                    cipher.init(Cipher.UNWRAP_MODE,privateKey);
                }else{
                    cipher.init(Cipher.UNWRAP_MODE,privateKey,
                            new OAEPParameterSpec(canonicalAlgorithmName(oaepDigestName.toString()),
                                    StringTable.decodeChars("",893,4,94),
                                    new MGF1ParameterSpec(canonicalAlgorithmName(mgf1DigestName)),
                                    new PSource.PSpecified(pSourceOAEP)));
                }
                // The key is unwrapped as a SECRET_KEY under a fixed algorithm name, and its
                // encoded bytes are returned.
                return cipher.unwrap(wrappedKey,StringTable.decodeChars("",897,3,69),Cipher.SECRET_KEY).getEncoded();
            }catch (Exception e){
                throw new CryptoException(e.getMessage());
            }
        }else{
            try {
                // The non-OAEP path reuses the cipher only when it was made for the single fixed
                // transformation.
                if (cipher==null || !StringTable.decodeChars("",900,21,64).equals(cipher.getAlgorithm())){
                    cipher = Cipher.getInstance(StringTable.decodeChars("",900,21,64), StringTable.decodeChars("",921,6,46));
                }
                cipher.init(Cipher.UNWRAP_MODE, privateKey);
                return cipher.unwrap(wrappedKey, StringTable.decodeChars("",927,3,8), Cipher.SECRET_KEY).getEncoded();
            }catch (Exception e){
                throw new CryptoException(e.getMessage());
            }
        }

    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is cast at run time and the throwable
        // keeps its own type; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
