package app.text;

import nts.DerObject;

/** An X.500 Name as LicenseParser reads a responder's name: decode reads it from an offset, done once it is read. */
public class ContentDecoder extends DerObject {

    public boolean done;

    public ContentDecoder() {
        tag = 48;
    }

    /** Reads the Name at {@code offset}; returns the offset after what was read. */
    public int decode(byte[] data, int offset) {
        int end = parse(data, offset);
        done = complete;
        return end;
    }
}
