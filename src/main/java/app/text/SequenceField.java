package app.text;

import nts.DerObject;

/** ChainedCodec's second stage, written from its use: a SEQUENCE kept as its raw content. */
public class SequenceField extends DerObject {

    public SequenceField() {
        tag = 48;
    }
}
