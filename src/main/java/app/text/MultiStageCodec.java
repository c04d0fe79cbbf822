package app.text;

public class MultiStageCodec extends BerDecoder {
    public OptionalField firstStage;
    public EntryContext secondStage;
    public ThirdStage thirdStage;

    public MultiStageCodec() {
        this.firstStage = new OptionalField();
        this.secondStage = new EntryContext();
        this.thirdStage = new ThirdStage();
        this.tag = 48;
    }

    @Override
    public int readContent(byte[] input, int pos) {
        pos = this.firstStage.parse(input, pos);
        if (!this.firstStage.present) {
            return pos;
        } else {
            pos = this.secondStage.parse(input, pos);
            if (!this.secondStage.present) {
                return pos;
            } else {
                pos = this.thirdStage.parse(input, pos);
                return !this.thirdStage.present ? pos : this.readEoc(input, pos);
            }
        }
    }

    @Override
    public void writeTo(BerNode target) {
        BerNode node = new BerNode();
        node.writeInteger(this.firstStage.tagClass, this.firstStage.tagNumber);
        this.secondStage.writeTo(node);
        node.writeTagged(this.thirdStage.value, this.thirdStage.tag);
        node.tagNumber = this.tag;
        target.writeEncoded(node.encode());
    }
}
