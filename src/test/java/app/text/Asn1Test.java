/*
 * Exercises the DER building blocks against hand-assembled byte arrays: BitWriter writing and
 * parsing a sequence, negative integers and indefinite-length strings; DerObject reading one TLV
 * whole and in two feeds; SequenceBuilder, OptionalPairSequence and BigEndianInt as field codecs;
 * and StringField keeping a time's tag. Most cases compare the encoder's output with the same
 * bytes the decoder read, so each asserts a byte-exact round trip.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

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
        // Setting tagNumber makes encode wrap everything written after it in that tag; 0x30 is
        // SEQUENCE.
        out.tagNumber = 0x30;
        // 300 is 0x012C and needs two content bytes, giving 02 02 01 2C.
        out.writeInteger(300, 2);
        out.writeOid("1.2.840.113549.1.1.11");
        // The leading 00 in the BIT STRING content counts the unused bits of the last byte.
        out.writeBitString(new byte[] {0x0A, 0x0B}, 3);
        assertArrayEquals(DER, out.encode().data);
        // a writer reset after taking in an indefinite-length value writes definite lengths again
        EncodedValue indefinite = new EncodedValue();
        indefinite.data = new byte[] {0x24, (byte) 0x80, 0x04, 0x01, 'a', 0x00, 0x00};
        // Offset 2 points past the 24 80 header, at the first inner string.
        indefinite.offset = 2;
        out.writeEncoded(indefinite);
        out.reset();
        out.tagNumber = 0x30;
        out.writeInteger(300, 2);
        out.writeOid("1.2.840.113549.1.1.11");
        out.writeBitString(new byte[] {0x0A, 0x0B}, 3);
        assertArrayEquals(DER, out.encode().data);

        // Built from bytes, the same class reads. parseRecursive splits the sequence into
        // children, and getChild returns them in order.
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
        // -129 needs two bytes because one signed byte covers only -128 to 127; in two's
        // complement it is FF 7F.
        assertArrayEquals(new byte[] {0x02, 0x02, (byte) 0xFF, 0x7F}, minus);
        assertEquals(-129, new BitWriter(minus).readInteger());

        // a constructed OCTET STRING of indefinite length, then a short one
        BitWriter strings = new BitWriter(new byte[] {0x24, (byte) 0x80, 0x04, 0x01, 'a', 0x00, 0x00, 0x04, 0x01, 'b'});
        // Each readContent advances past one value: the first collects the inner string of the
        // indefinite wrapper up to its 00 00, and the second reads the plain string after it.
        assertArrayEquals(new byte[] {'a'}, strings.readContent());
        assertArrayEquals(new byte[] {'b'}, strings.readContent());
    }

    @Test
    public void derObjectReadsOneTlvAndWritesItBack() {
        DerObject seq = new DerObject();
        seq.setTag(0x30);
        seq.decode(DER);
        // The header is the tag plus one length byte; 0x14 is 20 content bytes, 22 in all.
        assertEquals(2, seq.headerLength);
        assertEquals(0x14, seq.value.length);
        assertArrayEquals(DER, seq.encode());

        // fed in two parts, as a stream delivers it: the first part leaves it incomplete
        DerObject parts = new DerObject();
        parts.setTag(0x30);
        // parse returns the position it reached. The first 10 bytes hold the header and only part
        // of the content, so complete stays false.
        int at = parts.parse(Arrays.copyOf(DER, 10), 0);
        assertEquals(false, parts.complete);
        // The second call gets the full array, resumes at that position and returns the end, 22.
        assertEquals(DER.length, parts.parse(DER, at));
        assertArrayEquals(Arrays.copyOfRange(DER, 2, DER.length), parts.value);
    }

    @Test
    public void sequenceOfOidsAndIntegersDecodeIntoTheirFieldsAndEncodeBack() {
        // SEQUENCE OF { OID 1.2.840.113549.1.1.11, OID 2.5.4.3 }
        byte[] oids = {0x30, 0x10, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B,
            0x06, 0x03, 0x55, 0x04, 0x03};
        SequenceBuilder list = new SequenceBuilder();
        // fed in two parts, as a stream delivers it
        int at = list.parse(Arrays.copyOf(oids, 9), 0);
        assertEquals(false, list.complete);
        list.parse(oids, at);
        assertEquals(true, list.complete);
        assertEquals(2, list.children.size());
        assertEquals("1.2.840.113549.1.1.11", ((ObjectIdentifier) list.children.get(0)).oidText);
        assertEquals("2.5.4.3", ((ObjectIdentifier) list.children.get(1)).oidText);
        assertArrayEquals(oids, list.encode());

        // the same list with an indefinite length, closed by 00 00
        byte[] open = {0x30, (byte) 0x80, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B,
            0x06, 0x03, 0x55, 0x04, 0x03, 0x00, 0x00};
        SequenceBuilder openList = new SequenceBuilder();
        // With length 0x80 the list ends at the 00 00 marker, and parse returns the index past it,
        // 20, the whole array.
        assertEquals(open.length, openList.parse(open, 0));
        assertEquals(true, openList.complete);
        assertEquals(2, openList.children.size());
        assertEquals("2.5.4.3", ((ObjectIdentifier) openList.children.get(1)).oidText);

        // salt and iteration count: SEQUENCE { OCTET STRING, INTEGER 2048 }
        byte[] pbe = {0x30, 0x0E, 0x04, 0x08, 1, 2, 3, 4, 5, 6, 7, 8, 0x02, 0x02, 0x08, 0x00};
        OptionalPairSequence params = new OptionalPairSequence();
        params.decode(pbe);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, params.firstComponent.value);
        // 2048 is 0x0800: two content bytes with a zero low byte.
        assertEquals(2048, params.secondComponent.value2);
        assertArrayEquals(pbe, params.encode());

        BigEndianInt n = new BigEndianInt();
        n.decode(new byte[] {0x02, 0x02, (byte) 0xFF, 0x7F});
        assertEquals(-129, n.value2);
        // Changing value2 changes what encode writes: 300 becomes 01 2C.
        n.value2 = 300;
        assertArrayEquals(new byte[] {0x02, 0x02, 0x01, 0x2C}, n.encode());
    }

    @Test
    public void timeFieldKeepsItsTypeAndDropsTheZone() {
        StringField time = new StringField();
        byte[] generalized = {0x18, 0x0F, '2', '0', '2', '5', '0', '1', '0', '1', '1', '2', '0', '0', '0', '0', 'Z'};
        time.decode(generalized);
        // 24 is 0x18, the GeneralizedTime tag, kept so that encode writes the same type back.
        assertEquals(24, time.tag);
        // getTrimmedValue drops the trailing Z, while the encoded bytes below still carry it.
        assertEquals("20250101120000", time.getTrimmedValue());
        assertArrayEquals(generalized, time.encode());
    }
}
