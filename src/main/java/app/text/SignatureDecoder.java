package app.text;

import nts.DerObject;

/** The value of an other-name field: one primitive string of any string type, kept as its bytes. */
public class SignatureDecoder extends DerObject {
    public SignatureDecoder() {
        setCheckTag(false);
    }

    @Override
    public int readContent(byte[] data, int offset) {
        offset = super.readContent(data, offset);
        if (complete) {
            tag = tagByte;
        }
        return offset;
    }
}
