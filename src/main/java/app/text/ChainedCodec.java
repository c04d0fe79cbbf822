package app.text;

public class ChainedCodec extends BerDecoder {
    public OptionalField stageOne = new OptionalField();
    public SequenceField stageTwo = new SequenceField();
    public Attribute stageThree = new Attribute();

    public ChainedCodec(DataSource source) {
        tag = 48;
        stageThree = new Attribute(source);
    }

    @Override
    public int readContent(byte[] data, int offset) {
        int afterOne = stageOne.readFrom(data, offset);
        if (!stageOne.present) {
            return afterOne;
        }
        int afterTwo = stageTwo.readFrom(data, afterOne);
        if (!stageTwo.present) {
            return afterTwo;
        }
        int afterThree = stageThree.readFrom(data, afterTwo);
        if (!stageThree.present) {
            return afterThree;
        }
        return readEoc(data, afterThree);
    }

    @Override
    public void writeTo(BerNode node) {
        BerNode child = new BerNode();
        OptionalField stage = stageOne;
        child.writeInteger(stage.tagId, stage.value);
        stageTwo.writeTo(child);
        stageThree.writeTo(child);
        child.tagNumber = tag;
        node.writeRaw(child.encode());
    }
}
