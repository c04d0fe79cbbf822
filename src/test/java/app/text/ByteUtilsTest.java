/*
 * Exercises small utility types. These are a text builder that keeps one byte per character and
 * formats printf-style, a big-endian data buffer, and a collection view that converts elements
 * both ways. The rest are a list that wraps and copies name/value pairs, equality of cookies,
 * entries and XML attributes, and an output file limited in size.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void byteBuilderKeepsOneBytePerCharacter() {
        ByteBuilder b = new ByteBuilder();
        // Bytes above 0x7F and a zero byte must survive unchanged.
        byte[] raw = {(byte) 0xC3, 0x00, 'h', 'i', (byte) 0xFF};
        b.appendBytes(raw);
        assertArrayEquals(raw, b.toByteArray());
        assertTrue(b.equalsBytes(raw));
        // matchesBytes compares only the first 5 bytes, so the extra 7 at the end does not count.
        assertTrue(b.matchesBytes(new byte[] {(byte) 0xC3, 0x00, 'h', 'i', (byte) 0xFF, 7}, 5));
        b.setText("  12345  ");
        b.trim();
        assertEquals("12345", b.getText());
        // After trim removes the surrounding spaces, parseInt reads the text as a decimal number.
        assertEquals(12345, b.parseInt());
        b.reset();
        // After reset, appendEncoded adds the Base64 form of the 5 bytes. It ends in one = because
        // 5 is not a multiple of 3.
        b.appendEncoded("hello".getBytes(), 0, 5);
        assertEquals("aGVsbG8=", b.getText());
        // %04d zero-pads to four digits, %-3s left-aligns in three columns with a trailing space,
        // and %x prints lowercase hex.
        assertEquals("0042|ab |ff", ByteBuilder.format("%04d|%-3s|%x", 42, "ab", 255));
        // The h and hh flags take short and byte arguments.
        assertEquals("7|ff|", ByteBuilder.format("%hd|%hhx|", (short) 7, (byte) 255));
        // unsigned and exponent conversions, and a negative byte in signed and in hex
        assertEquals("4294967295|1.50e+00|-1|ff", ByteBuilder.format("%u|%.2e|%hhd|%hhx", -1, 1.5, (byte) -1, (byte) -1));
    }

    @Test
    public void dataBufferReadsBackWhatItWrote() {
        DataBuffer out = new DataBuffer();
        out.writeShort((short) 0x0102);
        out.writeUInt24(0x030405);
        out.writeInt(-2);
        out.writeString("abc");
        out.write(new byte[] {9, 8});
        byte[] bytes = out.toByteArray();
        // Big-endian layout: the short gives 01 02 and the 24-bit value 03 04 05. -2 gives FF FF
        // FF FE, the string is followed by a 0 terminator, and raw bytes carry no length.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, -1, -1, -1, -2, 'a', 'b', 'c', 0, 9, 8}, bytes);

        DataBuffer in = new DataBuffer(bytes);
        assertEquals(0x0102, in.readShort());
        assertEquals(0x030405, in.readUInt24());
        assertEquals(-2, in.readInt());
        assertEquals("abc", in.readString());
        assertArrayEquals(new byte[] {9, 8}, in.readBytes(2));
        // Every written byte has been consumed.
        assertEquals(0, in.remaining());

        DataBuffer open = new DataBuffer(new byte[] {'a', 'b'});
        // Without a 0 terminator readString throws. remaining stays 2, so the failed read does not
        // move the position.
        assertThrows(RuntimeException.class, open::readString);
        assertEquals(2, open.remaining());
    }

    @Test
    public void convertingCollectionConvertsBothWays() {
        List<Integer> inner = new ArrayList<>(Arrays.asList(1, 2, 3));
        // Outer elements are "#n" strings over an inner list of Integers. convertToInner strips
        // the '#', so "4" and "#4" map to the same Integer.
        AbstractConvertingCollection<String, Integer> view = new AbstractConvertingCollection<String, Integer>(inner, false) {
            @Override
            public Integer convertToInner(String value) {
                return Integer.valueOf(value.replace("#", ""));
            }

            @Override
            public String convertToOuter(Integer value) {
                return "#" + value;
            }
        };
        assertArrayEquals(new Object[] {"#1", "#2", "#3"}, view.toArray());
        // add and remove convert their argument to an Integer and change inner itself, as the
        // check on inner shows.
        assertTrue(view.add("4"));
        assertTrue(view.remove("2"));
        assertEquals(Arrays.asList(1, 3, 4), inner);
        // retainAll keeps only the inner elements that match the converted arguments, so 1 is
        // dropped.
        assertTrue(view.retainAll(Arrays.asList("#3", "#4")));
        assertEquals(Arrays.asList(3, 4), inner);
    }

    @Test
    public void cloneableListHandsOutWrappedPairsAndCopiesThemOnAddAndClone() throws Exception {
        List<Object> pairs = new ArrayList<>();
        NameValuePair first = new NameValuePair("value", "name");
        pairs.add(first);
        CloneableList list = new CloneableList(pairs, false);
        // get wraps the stored pair. The pair's first constructor argument comes back as the
        // primary label and its second as the secondary.
        CloneableWrapper outer = (CloneableWrapper) list.get(0);
        assertEquals("value", outer.getPrimaryLabel());
        assertEquals("name", outer.getSecondaryLabel());

        NameValuePair second = new NameValuePair("v2", "n2");
        assertTrue(list.addAll(Arrays.asList(new CloneableWrapper(second))));
        assertEquals(2, pairs.size());
        // addAll stores a copy of the pair inside the wrapper, not the pair itself.
        assertTrue(pairs.get(1) instanceof NameValuePair && pairs.get(1) != second);

        CloneableList copy = (CloneableList) list.clone();
        assertEquals(2, copy.size());
        // Cloning the list copies the stored pairs too, keeping their labels.
        assertTrue(((CloneableWrapper) copy.get(0)).inner != first);
        assertEquals("value", ((CloneableWrapper) copy.get(0)).getPrimaryLabel());

        NameValuePair kept = new NameValuePair("v3", "n3");
        CloneableWrapper uncloneable = new CloneableWrapper(kept) {
            @Override
            public Object clone() throws CloneNotSupportedException {
                throw new CloneNotSupportedException();
            }
        };
        // When a wrapper's clone throws, its inner pair is stored as it is (pairs.get(2) == kept),
        // and addAll goes on to the next element.
        assertTrue(list.addAll(Arrays.asList(uncloneable, new CloneableWrapper(second))));
        assertEquals(4, pairs.size());
        assertTrue(pairs.get(2) == kept);
        assertEquals("v2", ((CloneableWrapper) list.get(3)).getPrimaryLabel());
    }

    @Test
    public void equalCookiesEntriesAndAttributesHashAlike() {
        java.util.Set<Cookie> set = new java.util.HashSet<>();
        set.add(new Cookie("id", "1", "", "example.org", "/", false, true));
        set.add(new Cookie("id", "2", "", "example.org", "/", false, true));
        // The two cookies differ only in value yet count as one, so value takes no part in equals
        // and hashCode.
        assertEquals(1, set.size());
        java.util.Set<EntryInfo> entries = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            Header header = new Header();
            header.primaryDecoder.oidText = "1.3.14.3.2.26";
            // Each pass builds a new header and new byte arrays, so a set size of 1 means equality
            // compares their contents, not identity.
            entries.add(new EntryInfo(header, new byte[] {1}, new byte[] {2}, new byte[] {3}));
        }
        assertEquals(1, entries.size());
        java.util.Set<XmlAttribute> attributes = new java.util.HashSet<>();
        attributes.add(new XmlAttribute("lang", "urn:x", "a", "en"));
        // Attributes with the same first two arguments are equal although the other two differ.
        assertTrue(attributes.contains(new XmlAttribute("lang", "urn:x", "b", "de")));
    }

    @Test
    public void rollingFileStartsTheFileAgainAtItsLimit() throws Exception {
        java.io.File file = java.io.File.createTempFile("roll", ".log");
        // Limit of 4 bytes; 11 bytes are written in all, 10 as an array and 1 singly.
        RollingFileOutputStream out = new RollingFileOutputStream(file.getPath(), 4, true);
        out.write("abcdefghij".getBytes());
        out.write('k');
        out.close();
        // 4 + 4 bytes filled two files; the name carries no index marker, so each roll starts it again
        assertArrayEquals("ijk".getBytes(), java.nio.file.Files.readAllBytes(file.toPath()));
        file.delete();
    }
}
