package nts;

public class DocumentInfo {
    public int state;
    public SecurityParameters frame = new SecurityParameters();

    // Returns a shallow copy of the frame; only allowed while in state 1.
    public SecurityParameters clonePayload() {
        if (this.state != 1) {
            throw new BerException(null, 288, StringTable.decodeChars("", 21281, 54, 104));
        }
        SecurityParameters copy = new SecurityParameters();
        SecurityParameters source = this.frame;
        copy.state = source.state;
        copy.frame = source.frame;
        return copy;
    }

    public boolean isStateOne() {
        return this.state == 1;
    }

    public boolean isStateTwo() {
        return this.state == 2;
    }
}
