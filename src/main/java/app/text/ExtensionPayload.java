/*
 * A Record2 of type 224 that reports version 1. It renders as its header, label and fields, and
 * encodes by writing the header and then the body, keyed by the connection's client write key.
 */
package app.text;

import nts.Listeners;

public class ExtensionPayload extends Record2 {
    public ExtensionPayload() {
        this.type = 224;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ThreeDsUtils.decodeChars("", 169, 14, 34));
        appendTo(stringBuilder);
        stringBuilder.append(ThreeDsUtils.decodeChars("", 183, 8, 63) + this.label + "");
        appendFields(stringBuilder);
        return stringBuilder.toString();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void encode(BerEncoder berEncoder, Listeners connection) {
        // The start position is captured before writing so that the record's encoded size can be
        // derived afterwards.
        int i = berEncoder.position;
        writeTo(berEncoder);
        writeBody(berEncoder, i, connection.clientWriteKey);
        // The size is the bytes written, for example a position of 10 before and 42 after gives
        // 32.
        this.size = berEncoder.position - i;
    }
}
