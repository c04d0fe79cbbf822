/*
 * Configures a block cipher from an algorithm name, key, IV and option text. The lowercased name
 * is compared with a fixed list of decoded names, and each match stores a CipherFactory or
 * ExtendedCipherFactory in the inherited params field; any other name throws CryptoException.
 * Option pairs can then set the factory's current value or an encoded bit length. After that the
 * key, IV, tag length and padding bits are applied, and cipher is taken from the factory as its
 * raw value when encrypting or its value otherwise.
 */
package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class ConfigurableBlockCipher extends AbstractBlockCipher {

    @Override
    public void configure(String algName, byte[] key, byte[] iv, boolean forEncryption, int tagLength, int paddingBits, String algParams) throws CryptoException {

        // Saved before algName is reassigned below, because the lowercased copy is used for
        // matching.
        String requestedName = algName;

        // Matching ignores case only through this step, so a decoded name containing capitals
        // could never match.
        algName = algName.toLowerCase();

        // The first two names build a plain CipherFactory with a null second argument; every later
        // name builds an ExtendedCipherFactory.
        if (algName.equals(StringTable.decodeChars("", 0, 7, 10))) {
            params = new CipherFactory(algName, null);
        } else if (algName.equals(StringTable.decodeChars("", 7, 6, 125))) {
            params = new CipherFactory(algName, null);
        } else if (algName.equals(StringTable.decodeChars("", 13, 3, 125))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 16, 4, 58))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 20, 9, 99))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 29, 3, 58))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 32, 5, 71))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 37, 7, 111))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 44, 8, 83))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 52, 7, 57))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 59, 17, 81))) {
            params = new ExtendedCipherFactory(algName);
        } else if (algName.equals(StringTable.decodeChars("", 76, 7, 34))) {
            params = new ExtendedCipherFactory(algName);
        } else {
            // Error message carries the name as the caller passed it
            StringBuilder message = new StringBuilder();
            s0_2.j("", 83, 39, 3, message, requestedName);
            throw new CryptoException(EnumNames.appendDecodedText("", 122, 16, 17, message));
        }

        // Stays zero unless an option sets it, and zero leaves the factory's encoded bit length
        // unchanged.
        int eParamLen = 0;

        if (algParams.length() > 0) {

            // This local array shadows the params field inside the block, which is why the factory
            // is reached as this.params.
            String[] params = algParams.split("");

            for (int i = 0; i < params.length; i++) {
                String[] operands = params[i].split("");

                // An entry that does not split into exactly two pieces is skipped without error.
                if (operands.length == 2) {
                    StringBuffer key_name = new StringBuffer();
                    ByteBuilder ksb = new ByteBuilder();

                    String operand = operands[0];
                    if (operand == null) operand = "";

                    key_name.setLength(0);
                    key_name.append(operand);
                    ksb.setText(operands[1]);

                    String parametr = StringTable.decodeChars("", 138, 9, 127);
                    if (parametr == null) parametr = "";

                    if (key_name.toString().equalsIgnoreCase(parametr)) {
                        this.params.setCurrentValue(ksb.parseInt());
                        // A match on the first option name skips the second comparison for this
                        // entry.
                        continue;
                    }

                    parametr = StringTable.decodeChars("", 147, 12, 80);

                    if (parametr == null) parametr = "";

                    if (key_name.toString().equalsIgnoreCase(parametr)) {
                        // When several entries match, the last one wins.
                        eParamLen = ksb.parseInt();
                    }
                }
            }
        }

        // The key is always applied, but the IV, bit length, tag length and padding bits are
        // applied only when nonzero or non-empty.
        this.params.setValueBytes(key);

        if (iv.length > 0) this.params.setEncodedBytes(iv);
        if (eParamLen > 0) this.params.encodedBitLength = eParamLen;

        if (tagLength > 0) {
            this.params.tagOffset = tagLength;
        }

        if (paddingBits > 0) {
            this.params.paddingBits = paddingBits;
        }

        this.forEncryption = forEncryption;
        // Outside the option block, params refers to the field again.
        cipher = forEncryption ? params.getRawValue() : params.getValue();
    }

}
