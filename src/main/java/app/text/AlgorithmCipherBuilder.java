/*
 * Builds symmetric key material and matching javax.crypto encrypt and decrypt wrappers for one
 * algorithm chosen by name. The constructor maps the name to one of two preset size
 * configurations, or returns early and keeps the inherited defaults. encodeBytes produces a key
 * from a lazily created KeyGenerator, and encodeValueBytes produces currentValue / 8 random bytes.
 * createValue and createRawValue pass a key, a byte array, the mode and padding codes and the
 * sizes to Encryptor or Decryptor. Each of those builds a transformation string once and creates
 * its Cipher on the first update or final call.
 */
package app.text;

import app.ui.ViewInflater;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmCipherBuilder extends ConstrainedValue {
    public String algorithm;
    public KeyGenerator keyGenerator = null;
    public String provider;

    public AlgorithmCipherBuilder(String str, String str2) {
        this.algorithm = str.toUpperCase();
        this.provider = str2;
        // First preset: currentValue 128 gives createValue a length of 128 / 8 = 16 bytes, and
        // validatedValue 256 is the bit size later passed to KeyGenerator.init.
        if (this.algorithm.equals(StringFormat.formatMessage(84, 3, 51))) {
            this.allowedRanges = new IntTriple[]{new IntTriple(128, 256, 64)};
            this.rangeLimits = new IntTriple[]{new IntTriple(128, 128, 0)};
            this.currentValue = 128;
            this.encodedBitLength = 128;
            this.validatedValue = 256;
        } else if (!this.algorithm.equals(StringFormat.formatMessage(87, 4, 97)) && !this.algorithm.equals(StringFormat.formatMessage(91, 9, 112))) {
            return;
        } else {
            // Both alternative names are replaced by one canonical name, which is then used for
            // the KeyGenerator, the SecretKeySpec and the transformation string.
            this.algorithm = StringFormat.formatMessage(100, 6, 39);
            this.allowedRanges = new IntTriple[]{new IntTriple(128, 192, 64)};
            this.validatedValue = 128;
            // currentValue 64 means 64 / 8 = 8 bytes are passed as the lengths and produced by
            // encodeValueBytes, while the key generator is initialized with 128.
            this.currentValue = 64;
            this.encodedBitLength = 64;
        }
        // Mode code 1 and padding code 1 select the first entries of getModeTag and describeState
        // when the transformation is built.
        this.tagOffset = 1;
        this.paddingBits = 1;
    }

    /**
     * Returns a fixed table entry for mode codes 1 to 6. Any other code returns an empty string,
     * so the transformation then has no mode part after the algorithm.
     */
    public static String getModeTag(int i) {
        switch (i) {
            case 1:
                return StringTable.decodeChars("", 106, 3, 112);
            case 2:
                return StringTable.decodeChars("", 109, 3, 120);
            case 3:
                return StringTable.decodeChars("", 112, 3, 51);
            case 4:
                return StringTable.decodeChars("", 115, 3, 44);
            case 5:
                return StringTable.decodeChars("", 118, 3, 66);
            case 6:
                return StringTable.decodeChars("", 121, 3, 34);
            default:
                return "";
        }
    }

    /**
     * Returns the padding suffix for a padding code. For code 2 the entry depends on whether a
     * provider name was given. Code 3 throws CryptoException, which makes Encryptor or Decryptor
     * construction fail, and codes outside 1 to 5 return an empty string.
     */
    public static String describeState(int i, String str) {
        try {
            if (i == 1) {
                return StringTable.decodeChars("", 124, 9, 72);
            }
            if (i != 2) {
                if (i == 3) {
                    throw new CryptoException(StringTable.decodeChars("", 186, 21, 77));
                }
                if (i == 4) {
                    return StringTable.decodeChars("", 174, 12, 43);
                }
                if (i != 5) {
                    return "";
                }
                return StringTable.decodeChars("", 157, 17, 69);
            }
            if (str == null) {
                return StringTable.decodeChars("", 133, 12, 23);
            }
            return StringTable.decodeChars("", 145, 12, 74);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override // app.text.ConstrainedValue
    public Cipher3 createValue(byte[] bArr, byte[] bArr2) {
        // currentValue / 8 fills both length arguments of the superclass constructor, and
        // encodedBitLength becomes the bit count that the transformation may append for modes 3
        // and 4.
        return new Encryptor(bArr, bArr2, this.tagOffset, this.paddingBits, this.currentValue / 8, this.encodedBitLength, this.algorithm, this.provider);
    }

    @Override // app.text.ConstrainedValue
    public void encodeValueBytes() {
        setEncodedBytes(ByteUtils.randomBytes(this.currentValue / 8));
    }

    @Override // app.text.ConstrainedValue
    public Cipher3 createRawValue(byte[] bArr, byte[] bArr2) {
        return new Decryptor(bArr, bArr2, this.tagOffset, this.paddingBits, this.currentValue / 8, this.encodedBitLength, this.algorithm, this.provider);
    }

    @Override // app.text.ConstrainedValue
    public void encodeBytes() {
        try {
            if (this.keyGenerator == null) {
                try {
                    // Without a provider name the default provider lookup is used, and any lookup
                    // failure becomes a CryptoException carrying the original message.
                    this.keyGenerator = this.provider != null ? KeyGenerator.getInstance(this.algorithm, this.provider) : KeyGenerator.getInstance(this.algorithm);
                } catch (Exception e) {
                    throw new CryptoException(e.getMessage());
                }
                // Initialization with validatedValue happens only when the generator is first
                // created. Later calls reuse it with the same size.
                this.keyGenerator.init(this.validatedValue);
            }
            // Each call generates and stores a new key, even when the generator is reused.
            setValueBytes(this.keyGenerator.generateKey().getEncoded());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original Throwable propagates
        // unchanged. Callers write "throw sneakyThrow(e)" only so the method still appears to end
        // in a throw.
        throw (T) thrown;
    }

    /**
     * Encrypting wrapper that passes all data through one lazily created Cipher, so updateInto and
     * finishBytes share its state.
     */
    public class Encryptor extends BlockCipherMode {
        public Cipher cipher = null;
        public String algorithm;
        public byte[] key;
        public String provider;
        public String transformation;

        public Encryptor(byte[] bArr, byte[] bArr2, int i, int i2, int i3, int i4, String str, String str2) {
            super(bArr2, i3, i3, i, i2, i4);
            this.algorithm = str;
            StringBuilder j;
            // For one named provider with modes 3 or 4 and a positive bit count, the count follows
            // the mode tag, so 128 gives the algorithm, the tag and "128".
            if (str2 != null && str2.equalsIgnoreCase(StringFormat.formatMessage(207, 6, 23)) && i4 > 0 && (i == 3 || i == 4)) {
                j = ViewInflater.concat(str, "");
                j.append(AlgorithmCipherBuilder.getModeTag(i));
                j.append(i4);
            } else {
                j = ViewInflater.concat(str, "");
                j.append(AlgorithmCipherBuilder.getModeTag(i));
            }
            // provider is not assigned yet at this point
            this.transformation = j.append("").append(AlgorithmCipherBuilder.describeState(i2, str2)).toString();
            this.key = bArr;
            this.provider = str2;
        }

        @Override // app.text.BlockCipherMode
        public void encryptBlock() {
            // Single-block processing is not supported here. Data must go through updateInto and
            // finishBytes.
            throw new BerException(0, StringTable.decodeChars("", 213, 29, 8));
        }

        @Override // app.text.BlockCipherMode
        public int updateInto(byte[] bArr, int i, int i2, byte[] bArr2, int i3) {
            initCipher();
            // Cipher.update may return null when it produces no output yet. The destination must
            // have room for update.length bytes from offset i3.
            byte[] update = this.cipher.update(bArr, i, i2);
            if (update == null) {
                return 0;
            }
            System.arraycopy(update, 0, bArr2, i3, update.length);
            return update.length;
        }

        @Override // app.text.BlockCipherMode
        public byte[] finishBytes(byte[] bArr, int i, int i2) {
            try {
                initCipher();
                // doFinal ends the operation and returns any buffered output together with the
                // output for the last input.
                return this.cipher.doFinal(bArr, i, i2);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        public final void initCipher() {
            try {
                if (this.cipher != null) {
                    return;
                }
                // Runs once, because a non-null cipher returns early above. The Cipher is then
                // reused for every later update and final call.
                this.cipher = this.provider != null ? Cipher.getInstance(this.transformation, this.provider) : Cipher.getInstance(this.transformation);
                // Opmode 1 is Cipher.ENCRYPT_MODE. Mode 2 is initialized without an
                // IvParameterSpec, and every other mode uses the inherited iv.
                this.cipher.init(1, new SecretKeySpec(this.key, this.algorithm), this.mode == 2 ? null : new IvParameterSpec(this.iv));
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Decrypting counterpart of Encryptor with the same transformation rules. It differs only in
     * the BerException message and in initializing the Cipher for decryption.
     */
    public class Decryptor extends BlockCipherMode3 {
        public Cipher cipher = null;
        public String algorithm;
        public byte[] key;
        public String provider;
        public String transformation;

        public Decryptor(byte[] bArr, byte[] bArr2, int i, int i2, int i3, int i4, String str, String str2) {
            super(bArr2, i3, i3, i, i2, i4);
            this.algorithm = str;
            StringBuilder j;
            if (str2 != null && str2.equalsIgnoreCase(StringFormat.formatMessage(242, 6, 24)) && i4 > 0 && (i == 3 || i == 4)) {
                j = ViewInflater.concat(str, "");
                j.append(AlgorithmCipherBuilder.getModeTag(i));
                j.append(i4);
            } else {
                j = ViewInflater.concat(str, "");
                j.append(AlgorithmCipherBuilder.getModeTag(i));
            }
            // provider is not assigned yet at this point
            this.transformation = j.append("").append(AlgorithmCipherBuilder.describeState(i2, str2)).toString();
            this.key = bArr;
            this.provider = str2;
        }

        @Override // app.text.BlockCipherMode3
        public void encryptBlock() {
            throw new BerException(0, StringTable.decodeChars("", 248, 29, 59));
        }

        @Override // app.text.BlockCipherMode3
        public int updateInto(byte[] bArr, int i, int i2, byte[] bArr2, int i3) {
            initCipher();
            // A null result means the cipher produced no output for this input, so zero bytes are
            // reported written.
            byte[] update = this.cipher.update(bArr, i, i2);
            if (update == null) {
                return 0;
            }
            System.arraycopy(update, 0, bArr2, i3, update.length);
            return update.length;
        }

        @Override // app.text.BlockCipherMode3
        public byte[] doFinal(byte[] bArr, int i, int i2) {
            try {
                initCipher();
                return this.cipher.doFinal(bArr, i, i2);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        public final void initCipher() {
            try {
                if (this.cipher != null) {
                    return;
                }
                this.cipher = this.provider != null ? Cipher.getInstance(this.transformation, this.provider) : Cipher.getInstance(this.transformation);
                // Opmode 2 is Cipher.DECRYPT_MODE. The iv must match the one used for encryption
                // unless mode is 2.
                this.cipher.init(2, new SecretKeySpec(this.key, this.algorithm), this.mode == 2 ? null : new IvParameterSpec(this.iv));
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
