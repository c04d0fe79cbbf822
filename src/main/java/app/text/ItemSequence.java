package app.text;

import nts.BitWriter;
import nts.DerObject;

public class ItemSequence extends BaseNode
{
    public ItemSequence()
    {
        this.tag = 48;
    }

    @Override
    public DerObject createElement()
    {
        return new Record3();
    }

    @Override
    public void writeTo(BitWriter writer)
    {
        BitWriter bitWriter;
        bitWriter = new BitWriter();
        for (int i = 0; i < children.size(); i++)
        {
            // Every element must be a Record3
            if (!(children.get(i) instanceof Record3))
                throw new BerException(null, 222, StringTable.decodeChars("", 729, 36, 68));
            ((Record3) children.get(i)).writeTo(bitWriter);
        }
        bitWriter.tagNumber = tag;
        writer.writeRaw(bitWriter.encode());
    }
}
