package app.text;

import nts.BitWriter;
import nts.DerObject;

/**
 * ChainedCodec's third stage, written from its use: a SET OF elements that its DataSource makes
 * (without one, each element is kept as read).
 */
public class Attribute extends BaseNode {

    public DataSource source;

    public Attribute() {
        tag = 49;
    }

    public Attribute(DataSource source) {
        this();
        this.source = source;
    }

    @Override
    public DerObject createElement() {
        if (source != null) {
            return source.createElement();
        }
        DerObject element = new DerObject() {
            @Override
            public void onEnd() {
                tag = tagByte;
            }
        };
        element.checkTag = false;
        return element;
    }

    @Override
    public void writeTo(BitWriter writer) {
        BitWriter set = new BitWriter();
        for (DerObject element : children) {
            element.writeTo(set);
        }
        set.tagNumber = tag;
        writer.writeRaw(set.encode());
    }
}
