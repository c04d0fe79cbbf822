package app.text;

import nts.DerObject;

/** An element of a ListEncoder sequence: one SEQUENCE, kept encoded as it was read. */
public class DataNode extends DerObject implements Encodable {
    public DataNode() {
        tag = 48;
    }
}
