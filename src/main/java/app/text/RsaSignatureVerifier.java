/*
 * Verifies DSA-style signatures over a precomputed digest using key values p, q, g and y loaded by
 * init. init converts the key bytes to unsigned BigIntegers and stores them in shared fields.
 * verifySignature reads those fields, so init must run with y present before any verification can
 * succeed. A signature is split into r and s either from a DER SEQUENCE or as a raw concatenation,
 * then checked with the standard modular-exponent equation.
 */
package app.text;

import java.math.BigInteger;

public class RsaSignatureVerifier extends BaseSignatureEngine {
   public static BigInteger twoPow160;
   public BigInteger modulus;
   public BigInteger order;
   public BigInteger base;
   public BigInteger auxBase;
   public BigInteger auxOrder;
   public int usageCount;
   public boolean strictChecks;

   public RsaSignatureVerifier() {
      this(false);
   }

   public RsaSignatureVerifier(boolean strictChecks) {
      new Sha1Digest();
      this.modulus = null;
      this.order = null;
      this.base = null;
      this.auxBase = null;
      this.auxOrder = null;
      this.usageCount = 0;
      this.strictChecks = strictChecks;
      // The single parameter set is what init checks the modulus bit length against when
      // strictChecks is on.
      this.parameterSets = new IntTriple[]{new IntTriple(512, 4096, 64)};
      // Stays 1024 until init replaces it with the actual modulus bit length.
      this.keySize = 1024;
   }

   /**
    * Each byte array is read as an unsigned big-endian number; any Throwable, checked or not, is
    * rethrown unchanged through rethrow.
    */
   public void init(DsaKeyData keyData) {
      try {
         if (keyData.p != null) {
            BigInteger modulus = new BigInteger(1, keyData.p);
            // p and q are rejected when their low 32 bits are zero. g is required, plus at least
            // one of y or x.
            if (modulus.intValue() != 0 && keyData.q != null) {
               BigInteger order = new BigInteger(1, keyData.q);
               if (order.intValue() != 0 && keyData.g != null && (keyData.y != null || keyData.x != null)) {
                  if (this.strictChecks && !CipherFactory.isKeySizeSupported(this.parameterSets, modulus.bitLength())) {
                     CipherFactory.releaseParameters(this.parameterSets);
                     throw null;
                  }

                  this.keySize = modulus.bitLength();
                  this.modulus = modulus;
                  this.order = order;
                  this.base = new BigInteger(1, keyData.g);
                  // y and x are each optional here, but verifySignature refuses to run without y.
                  if (keyData.y != null) {
                     this.auxBase = new BigInteger(1, keyData.y);
                  }

                  if (keyData.x != null) {
                     this.auxOrder = new BigInteger(1, keyData.x);
                  }
                  return;
               }
            }
         }

         throw new CryptoException(StringTable.decodeChars("", 88, 37, 5));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean verifySignature(byte[] digest, String algorithm, byte[] signature) throws CryptoException {
      // algorithm must equal one of eleven fixed names; any other value, or null, raises
      // CryptoException.
      if (digest == null) {
         throw new InvalidInputException(StringTable.decodeChars("", 344, 7, 57));
      } else if (algorithm == null || !algorithm.equals(StringTable.decodeChars("", 351, 4, 125)) && !algorithm.equals(StringTable.decodeChars("", 355, 13, 125)) && !algorithm.equals(StringTable.decodeChars("", 368, 6, 63)) && !algorithm.equals(StringTable.decodeChars("", 374, 22, 113)) && !algorithm.equals(StringTable.decodeChars("", 396, 6, 120)) && !algorithm.equals(StringTable.decodeChars("", 402, 22, 17)) && !algorithm.equals(StringTable.decodeChars("", 424, 6, 20)) && !algorithm.equals(StringTable.decodeChars("", 430, 22, 127)) && !algorithm.equals(StringTable.decodeChars("", 452, 6, 53)) && !algorithm.equals(StringTable.decodeChars("", 458, 22, 24)) && !algorithm.equals(StringTable.decodeChars("", 480, 9, 51))) {
         throw new CryptoException(StringTable.decodeChars("", 489, 74, 121));
      } else if (signature == null) {
         throw new InvalidInputException(StringTable.decodeChars("", 570, 12, 101));
      } else if (this.base == null || this.auxBase == null) {
         // base (g) and auxBase (y) are needed; a key loaded with only x cannot verify.
         throw new CryptoException(StringTable.decodeChars("", 582, 23, 34));
      } else if (signature.length >= digest.length) {
         // A DER SEQUENCE (0x30) holding two INTEGERs (0x02) r and s; otherwise the raw concatenation r || s
         int isDer = signature.length >= 6 && signature[0] == 48 && (signature[1] & 255) + 1 <= signature.length && signature[2] == 2 && (signature[3] & 255) + 1 + 3 < signature.length && signature[(signature[3] & 255) + 1 + 3] == 2 && (signature[(signature[3] & 255) + 1 + 3 + 1] & 255) + (signature[3] & 255) + 1 + 3 + 1 < signature.length ? 1 : 0;
         byte[] rBytes;
         byte[] sBytes;
         // Example DER layout: 30 2C 02 14 <20 r bytes> 02 14 <20 s bytes>, 46 bytes. rLength is
         // 20, the s length sits at index 25, and the stored total 0x2C (44) must equal 20 + 20 +
         // 4.
         if (isDer != 0) {
            byte totalLength = signature[1];
            byte rLength = signature[3];
            // Lengths are signed bytes, so any length above 127 reads as negative and the
            // signature is rejected.
            if (rLength <= 0) {
               return false;
            }

            rBytes = new byte[rLength];
            System.arraycopy(signature, 4, rBytes, 0, rLength);
            int sLengthIndex = rLength + 1 + 4;
            byte sLength = signature[sLengthIndex];
            if (sLength <= 0) {
               return false;
            }

            sBytes = new byte[sLength];
            System.arraycopy(signature, sLengthIndex + 1, sBytes, 0, sLength);
            if (totalLength != sLength + rLength + 4) {
               return false;
            }
         } else {
            // Raw form: r takes the first digest.length bytes and s the rest. With a 20-byte
            // digest and a 40-byte signature, r is bytes 0 to 19 and s is bytes 20 to 39. A
            // signature exactly as long as the digest leaves s empty and fails.
            rBytes = new byte[digest.length];
            System.arraycopy(signature, 0, rBytes, 0, digest.length);
            int sLength = signature.length - digest.length;
            if (sLength <= 0) {
               return false;
            }

            sBytes = new byte[signature.length - digest.length];
            System.arraycopy(signature, digest.length, sBytes, 0, signature.length - digest.length);
         }

         BigInteger r = new BigInteger(1, rBytes);
         BigInteger s = new BigInteger(1, sBytes);
         // r and s must both lie strictly between 0 and q; this also ensures s has an inverse mod
         // q when q is prime.
         if (BigInteger.ZERO.compareTo(r) < 0
            && this.order.compareTo(r) > 0
            && BigInteger.ZERO.compareTo(s) < 0
            && this.order.compareTo(s) > 0) {
            BigInteger message = new BigInteger(1, digest);
            // The check computes w = s^-1, u1 = H*w and u2 = r*w, all mod q.
            BigInteger sInverse = s.modInverse(this.order);
            BigInteger u1 = message.multiply(sInverse).mod(this.order);
            BigInteger u2 = r.multiply(sInverse).mod(this.order);
            BigInteger v = this.base.modPow(u1, this.modulus);
            BigInteger auxPart = this.auxBase.modPow(u2, this.modulus);
            // v = (g^u1 * y^u2 mod p) mod q, and the signature is valid only when v equals r.
            v = v.multiply(auxPart).mod(this.modulus).mod(this.order);
            return v.equals(r);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   // Throws the given throwable without it having to be declared
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked exception escape without a throws clause; the
      // RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }

   static {
      (twoPow160 = BigInteger.valueOf(2L)).pow(160);
   }
}
