/*
 * Configures a block cipher from a cipher name, key material and a parameter string. The
 * lowercased name selects one of two builder classes, and any other name fails. Recognised option
 * pairs are then parsed, key, salt and size settings are copied onto the builder, and the cipher
 * for the requested direction is taken from it. The builder is kept in params, so configure must
 * run before the inherited cipher is used.
 */
package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class ConnectionSetup extends AbstractBlockCipher {
    @Override
    public void configure(String cipherName, byte[] key, byte[] salt, boolean forEncryption,
                          int ivLen, int flags, String params) throws AppException {
        ConstrainedValue cipherObj = null;
        String lower = cipherName.toLowerCase();
        // The names are compared after lowercasing, so callers may use any case. The first three
        // names select AlgorithmCipherBuilder, the next three select CipherFactory, and any other
        // name throws AppException with a message that includes the given name.
        if (!lower.equals(ThreeDsUtils.decodeChars("", 0, 3, 62))
                && !lower.equals(ThreeDsUtils.decodeChars("", 3, 4, 4))
                && !lower.equals(ThreeDsUtils.decodeChars("", 7, 9, 35))) {
            if (!lower.equals(ThreeDsUtils.decodeChars("", 22, 7, 20))
                    && !lower.equals(ThreeDsUtils.decodeChars("", 29, 6, 45))
                    && !lower.equals(ThreeDsUtils.decodeChars("", 35, 7, 30))) {
                StringBuilder message = new StringBuilder();
                s0_2.j("", 48, 39, 18, message, cipherName);
                throw new AppException(EnumNames.appendDecodedText("", 87, 16, 78, message));
            }
            cipherObj = new CipherFactory(lower, ThreeDsUtils.decodeChars("", 42, 6, 32));
        } else {
            cipherObj = new AlgorithmCipherBuilder(lower, ThreeDsUtils.decodeChars("", 16, 6, 70));
        }
        this.params = cipherObj;
        int offsetForEncryption = 0;
        // Only pairs that split into exactly two parts are used, and names are matched without
        // regard to case. One name sets the builder's current value and another sets the encoded
        // bit length. Unknown names are skipped, and a non-numeric value fails in parseInt.
        if (params.length() > 0) {
            String[] pairs = params.split("");
            for (int i = 0; i < pairs.length; i++) {
                String line = pairs[i];
                String[] pair = line.split("");
                if (pair.length == 2) {
                    StringBuffer name = new StringBuffer();
                    ByteBuilder value = new ByteBuilder();
                    name.setLength(0);
                    name.append(pair[0] == null ? "" : pair[0]);
                    value.setText(pair[1]);
                    String currentValueKey = ThreeDsUtils.decodeChars("", 103, 9, 4);
                    if (currentValueKey == null) {
                        currentValueKey = "";
                    }
                    String charset = Constants2.DEFAULT_CHARSET;
                    if (name.toString().equalsIgnoreCase(currentValueKey)) {
                        this.params.setCurrentValue(value.parseInt());
                    } else {
                        String bitLengthKey = ThreeDsUtils.decodeChars("", 112, 12, 103);
                        if (bitLengthKey == null) {
                            bitLengthKey = "";
                        }
                        if (name.toString().equalsIgnoreCase(bitLengthKey)) {
                            offsetForEncryption = value.parseInt();
                        }
                    }
                }
            }
        }
        // The key is always applied. The salt is applied only when it is non-empty, and each size
        // below only when it is positive, so zero leaves the value the builder already holds.
        this.params.setValueBytes(key);
        if (salt.length > 0) {
            this.params.setEncodedBytes(salt);
        }
        if (offsetForEncryption > 0) {
            this.params.encodedBitLength = offsetForEncryption;
        }
        if (ivLen > 0) {
            this.params.tagOffset = ivLen;
        }
        if (flags > 0) {
            this.params.paddingBits = flags;
        }
        this.forEncryption = forEncryption;
        // Encryption takes getRawValue and decryption takes getValue, and the direction flag is
        // stored for later calls.
        this.cipher = forEncryption ? this.params.getRawValue() : this.params.getValue();
    }
}
