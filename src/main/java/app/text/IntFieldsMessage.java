/*
 * Holds up to six optional int fields as tagged entries in the inherited payload. decode reads
 * (tag, value) pairs into the matching field, and encode writes one pair per field that is not -1,
 * sets majorVersion to 4 and delegates to the parent. Because -1 marks a field as absent, a field
 * holding -1 is never written.
 */
package app.text;

public class IntFieldsMessage extends Packet2 {

    public int first = -1;
    public int second = -1;
    public int third = -1;
    public int fourth = -1;
    public int fifth = -1;
    public int sixth = -1;

    @Override
    public void decode(byte[] bytes) {
        super.decode(bytes);
        // The payload is read only after super.decode(bytes) has run.
        DataBuffer buffer = new DataBuffer(payload);
        // Payload is a sequence of (tag, int value) entries; unknown tags are skipped.
        while (buffer.remaining() > 0) {
            int n = buffer.readShort();
            int value = buffer.readInt();
            // A repeated tag overwrites the earlier value. A field whose tag never appears keeps
            // its prior value, which is -1 on a fresh object.
            switch (n) {
                case 1:
                    first = value;
                    break;
                case 2:
                    second = value;
                    break;
                case 3:
                    third = value;
                    break;
                case 4:
                    fourth = value;
                    break;
                case 5:
                    fifth = value;
                    break;
                case 6:
                    sixth = value;
                    break;
            }
        }
    }

    @Override
    public byte[] encode() {
        DataBuffer buffer = new DataBuffer();
        // Entries go out in tag order 1 to 6. For example, first=7 and third=0 with the rest at -1
        // gives (1,7),(3,0).
        if (first != -1) {
            buffer.writeUShort(1);
            buffer.writeInt(first);
        }
        if (second != -1) {
            buffer.writeUShort(2);
            buffer.writeInt(second);
        }
        if (third != -1) {
            buffer.writeUShort(3);
            buffer.writeInt(third);
        }
        if (fourth != -1) {
            buffer.writeUShort(4);
            buffer.writeInt(fourth);
        }
        if (fifth != -1) {
            buffer.writeUShort(5);
            buffer.writeInt(fifth);
        }
        if (sixth != -1) {
            buffer.writeUShort(6);
            buffer.writeInt(sixth);
        }
        majorVersion = 4;
        payload = buffer.toByteArray();
        return super.encode();
    }
}
