/*
 * Decodes the content bytes of a DER object identifier into dotted text and writes that text back
 * out through BitWriter. onEnd reads the inherited length and value fields, splits them into
 * base-128 node values, expands the first value into two nodes, and stores the text in both
 * oidText and algorithmName. writeTo relies on oidText having been set first.
 */
package app.text;

import app.ui.EnumNames;
import nts.BitWriter;
import nts.DerObject;

//DER, oid
public class ObjectIdentifier extends DerObject {
    public String oidText;
    /** The OID as the key readers name their algorithm (WrappedKeyReader): the dotted text. */
    public String algorithmName;
    
    @Override
    public void onEnd() {
        int n2;
        int width = 0;

        if (length == 0) {
            throw new ProtocolException(null, 0x1be, StringDecoder.decode("", 162, 15, 9));
        }
        // Slot 0 is kept free for the extra node split off below, so at most 254 encoded values
        // fit before the count check throws.
        final int[] segments = new int[255];
        int len = length;
        int ctr = 0;
        int nodeCount = 1;
        // each node is base-128 encoded, high bit marks continuation
        while (len > 0) {
            n2 = 0;
            while (true) {
                if (len <= 0 || ctr >= value.length) {
                    throw new ProtocolException(null, 0x1be, StringDecoder.decode("", 177, 40, 98));
                }
                int b = value[ctr++] & 0xff;
                // Rejects a value whose top seven bits are already set, since the next seven-bit
                // shift would overflow the int.
                if ((n2 & 0xfe000000) != 0) {
                    throw new ProtocolException(null, 0x1be, StringDecoder.decode("", 177, 40, 98));
                }
                n2 = (n2 << 7) + (b & 0x7f);
                --len;
                if ((b & 0x80) == 0)
                    break;
            }
            if (nodeCount == 255) {
                throw new ProtocolException(null, 0x1be, EnumNames.appendEncodedText("", 249, 19, 85,
                        new StringBuilder().append(StringDecoder.decode("", 217, 32, 55)).append(255)));
            }
            segments[nodeCount++] = n2;
        }
        final int[] newSegs = new int[nodeCount];
        System.arraycopy(segments, 0, newSegs, 0, nodeCount);
        // first encoded value holds the first two nodes as x * 40 + y
        n2 = newSegs[1];
        newSegs[0] = n2 / 40;
        newSegs[1] = n2 % 40;
        final StringBuffer sb = new StringBuffer();
        while (width < nodeCount) {
            // Widening with the mask prints each node as an unsigned number.
            sb.append(newSegs[width] & 0xffffffffL);
            if (width< nodeCount-1)
                sb.append('.');
            width++;
        }
        oidText = sb.toString();
        algorithmName = oidText;
    }
    public ObjectIdentifier() {
        tag = 6;
    }
    @Override
    public void writeTo(BitWriter to){
        to.writeOidArray(BitWriter.parseOid(oidText), 6);
    }
}
