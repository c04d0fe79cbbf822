/*
 * Parses a DER SEQUENCE (tag 48, 0x30) step by step. A tag reader, then a length reader, then an
 * optional nested KeyInfoHeader each return the offset they reached. When a stage is incomplete
 * readContent returns early, so it can be called again with more data and resume from there.
 * writeTo encodes the same parts into a new BitWriter and passes the encoded bytes to the given
 * writer.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class DerSequence extends DerObject {
    public BigEndianInt tagReader = new BigEndianInt();
    public DerReader lengthReader = new DerReader();
    public KeyInfoHeader contentReader = new KeyInfoHeader();
    /**
     * Makes sure the check for the optional element is done once and kept on later calls.
     */
    public boolean started = false;
    /** The authenticated-safe content as ParsedData reads it (set once read). */
    public DerElement root;
    /** A SignedData's certificates (SignedData fills them; a PFX holds none). */
    public SignedData.CertificateSet x86State = new SignedData.CertificateSet();
    /** The elements DerReader.load reads into a SEQUENCE OF (a PFX holds none). */
    public Elements elements = new Elements();

    public static class Elements {
        public java.util.Vector<DerObject> items = new java.util.Vector<DerObject>();

        /**
         * Vector.get throws ArrayIndexOutOfBoundsException for an index outside the stored items.
         */
        public DerObject get(int index) {
            return items.get(index);
        }
    }

    {
        // 48 is the DER tag byte for a constructed SEQUENCE.
        this.tag = 48;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        int startOffset = this.tagReader.parse(data, offset);
        if (!this.tagReader.complete) {
            return startOffset;
        }
        int endOffset = this.lengthReader.parse(data, startOffset);
        if (!this.lengthReader.complete) {
            return endOffset;
        }
        // root is built once from the length reader and kept on later calls.
        if (root == null) {
            root = DerElement.of(lengthReader);
        }
        if (!this.started) {
            // Returns without setting started, so the check for the optional element runs again on
            // a later call.
            if (endOffset >= data.length && inContent(data, endOffset)) {
                return endOffset;
            }
            // the optional element is present when a nested SEQUENCE follows
            int nextByte = inContent(data, endOffset) ? data[endOffset] & 255 : 0;
            this.contentReader.validate = nextByte == 48;
            this.started = true;
        }
        DerObject obj = this.contentReader;
        // The nested element is parsed only when present; either way the offset reached is passed
        // to readEoc.
        int contentStart = obj.validate ? obj.parse(data, endOffset) : endOffset;
        return readEoc(data, contentStart);
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter encoder = new BitWriter();
        encoder.writeInteger(this.tagReader.value2, this.tagReader.tag);
        this.lengthReader.writeTo(encoder);
        KeyInfoHeader reader = this.contentReader;
        // Writes the optional element only when readContent found it, so output matches what was
        // parsed.
        if (reader.validate) {
            reader.writeTo(encoder);
        }
        // The encoder's tagNumber is set to this object's tag, 48, before its content is encoded
        // and written to out.
        encoder.tagNumber = this.tag;
        out.writeEncoded(encoder.encode());
    }
}
