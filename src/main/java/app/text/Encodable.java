package app.text;

import nts.BitWriter;

/** A value that writes its own encoding. */
public interface Encodable {
    void writeTo(BitWriter out);
}
