package app.text;

import nts.DerObject;

/** Makes the elements an Attribute reads (ChainedCodec's third stage), written from its use. */
public interface DataSource {

    DerObject createElement();
}
