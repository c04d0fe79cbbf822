package app.text;

import nts.DerObject;

/** An element of a SequenceType set: one SEQUENCE, kept encoded as it was read. */
public class OptionalFieldsMessage extends DerObject {
    public OptionalFieldsMessage() {
        tag = 48;
    }
}
