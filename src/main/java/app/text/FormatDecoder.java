/*
 * Picks a decoder by a case-insensitive name in open, streams chunks into it through feed, and
 * exposes the final bytes through getOutput. open must run before feed, because feed uses the
 * decoder field that open assigns. finish resets the chosen decoder so it can be reused.
 */
package app.text;

import app.ui.EnumNames;

import androidx.fragment.app.s0_2;

public class FormatDecoder implements ByteSink {
    public DataHolder decoder;
    public byte[] output;

    public FormatDecoder() {
        // Starting with an empty array means getOutput does not return null before any last chunk
        // has been fed.
        output = new byte[0];
    }

    @Override
    public void open(String name, byte[] key) throws CryptoException {
        String lowerName = name.toLowerCase();
        // Matching uses the lower-cased name, so case does not matter, and the first matching
        // branch wins.
        if (lowerName.equals(StringTable.decodeChars("", 0, 8, 92))) {
            decoder = new RawDecoder(key);
        } else if (lowerName.equals(StringTable.decodeChars("", 8, 7, 18))) {
            decoder = new CipherEngine2(key);
        } else if (lowerName.equals(StringTable.decodeChars("", 15, 10, 6))) {
            decoder = new DataRecord(key);
        } else if (lowerName.equals(StringTable.decodeChars("", 25, 10, 8))) {
            decoder = new EncodedKey(key);
        } else if (lowerName.equals(StringTable.decodeChars("", 35, 10, 32))) {
            decoder = new HeaderRecord(key);
        } else if (lowerName.equals(StringTable.decodeChars("", 45, 10, 88))) {
            decoder = new FixedByteBlock(key);
        } else if (lowerName.equals(StringTable.decodeChars("", 55, 13, 76))) {
            decoder = new PlainDecoder(key);
        } else {
            // Error message is built from the original (not lower-cased) name
            StringBuilder sb = new StringBuilder();
            // An unmatched name ends in a CryptoException whose message is built with the name as
            // passed in; decoder keeps its previous value.
            s0_2.j("", 68, 40, 116, sb, name);
            String appendDecodedText = EnumNames.appendDecodedText("", 108, 16, 84, sb);
            throw new CryptoException(appendDecodedText);
        }
        // Resets the newly built decoder before any chunk arrives.
        decoder.reset();
    }

    @Override
    public byte[] getOutput() {
        return output;
    }

    @Override
    public void feed(byte[] data, boolean isLast) {
        // Earlier chunks only update the decoder. On the last chunk, finish runs and output
        // becomes decoder.result.
        if (isLast) {
            int length = data.length;
            decoder.update(data, 0, length);
            decoder.result = decoder.finish();
            output = new byte[length];
            System.arraycopy(data, 0, output, 0, length);
            output = decoder.result;
            return;
        }
        decoder.update(data, 0, data.length);
    }

    @Override
    public void finish() {
        decoder.reset();
    }
}
