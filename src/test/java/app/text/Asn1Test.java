package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import nts.BitWriter;
import nts.DerObject;

import org.junit.Test;

public class Asn1Test {

    // SEQUENCE { INTEGER 300, OID 1.2.840.113549.1.1.11, BIT STRING 0A0B }
    static final byte[] DER = {0x30, 0x14, 0x02, 0x02, 0x01, 0x2C,
        0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B,
        0x03, 0x03, 0x00, 0x0A, 0x0B};

    @Test
    public void derEncodesAndDecodesIntegersOidsBitStringsInASequence() {
        BitWriter out = new BitWriter();
        out.tagNumber = 0x30;
        out.writeInteger(300, 2);
        out.writeOid("1.2.840.113549.1.1.11");
        out.writeBitString(new byte[] {0x0A, 0x0B}, 3);
        assertArrayEquals(DER, out.encode().data);

        BitWriter in = new BitWriter(DER);
        in.parseRecursive();
        assertEquals(0x30, in.tag);
        assertEquals(3, in.childCount());
        assertEquals(300, in.getChild(0).readInteger());
        assertEquals("1.2.840.113549.1.1.11", in.getChild(1).oidString());
        assertArrayEquals(new byte[] {0x0A, 0x0B}, in.getChild(2).getBitStringContent());

        BitWriter negative = new BitWriter();
        negative.writeInteger(-129, 2);
        byte[] minus = negative.encode().data;
        assertArrayEquals(new byte[] {0x02, 0x02, (byte) 0xFF, 0x7F}, minus);
        assertEquals(-129, new BitWriter(minus).readInteger());
    }

    @Test
    public void derObjectReadsOneTlvAndWritesItBack() {
        DerObject seq = new DerObject();
        seq.setTag(0x30);
        seq.decode(DER);
        assertEquals(2, seq.headerLength);
        assertEquals(0x14, seq.value.length);
        assertArrayEquals(DER, seq.encode());

        DerObject truncated = new DerObject();
        truncated.setTag(0x30);
        try {
            truncated.decode(java.util.Arrays.copyOf(DER, 10));
            fail("a truncated TLV was accepted");
        } catch (BerException e) {
            assertEquals(447, e.code);
        }
        DerObject wrongTag = new DerObject();
        wrongTag.setTag(0x31);
        try {
            wrongTag.decode(DER);
            fail("a SEQUENCE was read as a SET");
        } catch (BerException e) {
            assertEquals(222, e.code);
        }
    }
}
