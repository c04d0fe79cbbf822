/*
 * Reads and writes one X.509 extension in DER. readContent takes the OID, the optional BOOLEAN and
 * the value in that order, and returns the offset reached whenever a member is incomplete. The
 * started flag keeps the presence test for the BOOLEAN to a single run, and writeTo emits the same
 * members.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * An X.509 Extension: SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING };
 * critical.validate tells whether the flag is present.
 */
public class Record3 extends DerObject {
    public ObjectIdentifier id = new ObjectIdentifier();
    public DerObject critical = new DerObject();
    public DeltaDecoder content = new DeltaDecoder();
    public boolean started = false;

    public Record3() {
        tag = 48;
        critical.tag = 1;
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = id.parse(data, offset);
        if (!id.complete) {
            return offset;
        }
        if (!started) {
            if (offset >= data.length) {
                return offset;
            }
            // Tag 1 is BOOLEAN, so a next byte of 1 marks the optional flag as present; any other
            // byte means the value comes next.
            critical.validate = (data[offset] & 0xFF) == 1;
            started = true;
        }
        if (critical.validate) {
            offset = critical.parse(data, offset);
            if (!critical.complete) {
                return offset;
            }
        }
        offset = content.parse(data, offset);
        if (!content.complete) {
            return offset;
        }
        return readEoc(data, offset);
    }

    @Override
    public void writeTo(BitWriter out) {
        // DER puts the length before the content, so the members are gathered in their own writer
        // first and wrapped with tag 48 afterwards.
        BitWriter inner = new BitWriter();
        id.writeTo(inner);
        if (critical.validate) {
            critical.writeTo(inner);
        }
        content.writeTo(inner);
        inner.tagNumber = tag;
        out.writeEncoded(inner.encode());
    }
}
