package app.text;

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
        appendTrailerTo(stringBuilder);
        return stringBuilder.toString();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void encode(BerEncoder berEncoder, TlsConnection connection) {
        int i = berEncoder.position;
        writeTo(berEncoder);
        writeBody(berEncoder, i, connection.clientWriteKey);
        this.length = berEncoder.position - i;
    }
}
