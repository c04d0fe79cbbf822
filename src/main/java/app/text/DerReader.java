package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * A ContentInfo: SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }.
 * The content is kept encoded; body.validate tells whether it is present.
 */
public class DerReader extends DerObject {
    public ObjectIdentifier type = new ObjectIdentifier();
    public DerObject body = new DerObject();
    /** The content as ArchiveLoader reads it: root.body is a SignedData when the content holds one, else body. */
    public Content root = new Content();

    public static class Content {
        public DerObject body;
    }

    /** What load read (CertificateChain): root. */
    public State state = new State();

    public static class State {
        public DerObject root;
    }

    public DerReader() {
        tag = 48;
        body.tag = 160;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = type.parse(data, offset);
        if (!type.complete) {
            return offset;
        }
        body.validate = inContent(data, offset);
        if (body.validate) {
            offset = body.parse(data, offset);
            if (!body.complete) {
                return offset;
            }
            root.body = SignedData.of(body.value, body);
        }
        return readEoc(data, offset);
    }

    @Override
    public void writeTo(BitWriter out) {
        BitWriter inner = new BitWriter();
        type.writeTo(inner);
        if (body.validate) {
            body.writeTo(inner);
        }
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }

    /**
     * Reads a DER SEQUENCE OF Certificate (CertificateChain): state.root is a DerSequence whose elements
     * are the certificates (CertificateData), or the element as read when it is no SEQUENCE.
     */
    public void load(byte[] data) {
        BitWriter node = new BitWriter(data);
        node.parseChildren();
        if (node.tag != 48) {
            DerObject other = new DerObject();
            other.setCheckTag(false);
            other.decode(data);
            state.root = other;
            return;
        }
        DerSequence sequence = new DerSequence();
        for (int i = 0; i < node.childCount(); i++) {
            CertificateData certificate = new CertificateData();
            certificate.decode(node.getChild(i).data);
            sequence.elements.items.add(certificate);
        }
        state.root = sequence;
    }
}
