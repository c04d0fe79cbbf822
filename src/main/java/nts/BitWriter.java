/*
 * Encodes and decodes ASN.1 BER tag-length-value elements with one class that serves as either a
 * writer or a reader. In write mode, methods append headers and content to `buffer`. Constructed
 * elements are opened with `startIndefinite` and closed with `endConstructed`, which either
 * appends an end-of-contents pair or patches in a definite length; `encode`, `writeNode` and
 * `writeEncoded` nest one writer's bytes inside another. In read mode, a cursor (`pos`, `limit`,
 * `tag`, `length`) walks `data` through `readHeader` and the typed readers. Alternatively,
 * `parseChildren` and `parseRecursive` split an element into child instances using the static
 * `parseTlv` scanner.
 */
package nts;

import app.ui.EnumNames;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import app.text.AliasUtil;
import app.text.BerException;
import app.text.ByteAccumulator;
import app.text.DecodeCore;
import app.text.Defaults;
import app.text.EncodedValue;

public class BitWriter {

    /**
     * Bytes being read; the reading methods index into this array up to `limit`, and `unwrap`
     * replaces it with the content of the current element.
     */
    public byte[] data = Defaults.emptyBytes;
    /**
     * Tag byte this instance wraps its buffer in for `encode` and `writeNode`; zero means no
     * wrapper. Instances built by `readNodeAt` and `copy` store the read element's tag here.
     */
    public int tagNumber = 0;
    /**
     * Read cursor into `data`; `readHeader`, `readByte` and `readContent` advance it, while
     * `hasMore` restores it after peeking.
     */
    public int pos = 0;
    /**
     * Position reached by the last `skipChildren` call, so that a later call with a larger index
     * continues from there instead of from 0.
     */
    public int markPos = 0;
    /**
     * Number of elements already skipped to reach `markPos`.
     */
    public int skipCount = 0;
    /**
     * Exclusive end of the readable region; `readByte` and `peekByte` throw code 447 once `pos`
     * reaches it.
     */
    public int limit = 0;
    /**
     * Tag byte of the most recently read header.
     */
    public int tag = 0;
    /**
     * Content length of the last definite-length header; an indefinite header leaves the previous
     * value in place.
     */
    public int length = 0;
    /**
     * Set by `readHeader` when the last length byte was 0x80, meaning no length is given and
     * contents end at a 00 00 pair.
     */
    public boolean indefinite = false;
    /**
     * Copied from the parent's `indefinite` flag at construction; `hasMore` then skips its bounds
     * test, and `readContent` steps over the closing 00 00.
     */
    public boolean parentIndefinite = false;
    /**
     * True when the last header read was a 00 00 end-of-contents pair (0x20 bits ignored).
     */
    public boolean isEndMarker = false;
    /**
     * Write target; only the no-argument constructor and `reset` create it, and the reading
     * constructors leave it null.
     */
    public ByteArrayOutputStream buffer = null;
    /**
     * Reader whose `pos` is advanced past an indefinite element once a nested `readContent`
     * finishes.
     */
    public BitWriter parent = null;
    /**
     * When false, `encode` uses the indefinite form 0x80 with a trailing 00 00 even if no nested
     * offset was recorded.
     */
    public boolean definiteLength = true;
    /**
     * Position in `buffer` of the offset carried by the last `EncodedValue` appended with a
     * positive offset; `encode` shifts it past its own two-byte header.
     */
    public int patchOffset = 0;
    /**
     * Stack of buffer positions where `startIndefinite` wrote a two-byte header; `endConstructed`
     * pops the most recent one, so elements must be closed in reverse order of opening.
     */
    public Vector openStarts = new Vector();
    /**
     * Child readers filled by `parseChildren`; stays null for primitive elements and before
     * parsing.
     */
    public Vector children = null;

    /**
     * Writer-mode constructor; the write methods need the buffer created here.
     */
    public BitWriter() {
        buffer = new ByteArrayOutputStream();
    }

    // Read-mode constructor for top-level parsing (no parent)
    public BitWriter(byte[] data) {
        // The whole array is readable: `pos` starts at 0 and `limit` at its length.
        this.data = data;
        limit = data.length;
    }

    // Constructor with data and tag number
    public BitWriter(byte[] data, int tagNumber) {
        this.data = data;
        this.tagNumber = tagNumber;
        limit = data.length;
    }

    // Read-mode constructor with parent
    public BitWriter(byte[] data, int tagNumber, BitWriter parent) {
        // Takes the parent's `indefinite` flag as it is at this moment; `readContent` calls this
        // constructor right after reading an indefinite header, so the flag is true in that path.
        this.data = data;
        this.tagNumber = tagNumber;
        this.parentIndefinite = parent.indefinite;
        limit = data.length;
        this.parent = parent;
    }

    // OID parsing: extracts integers from dotted-string
    public static int[] parseOid(String val) {
        // Digit runs become arcs, and any non-digit characters act as separators, so "1.2.840" and
        // "1 2 840" both give {1, 2, 840}. At most 255 arcs fit in the scratch array.
        int[] tmp = new int[255];
        int len = val.length();
        int count = 0;
        int i = 0;
        while (i < len) {
            while (i < len && !Character.isDigit(val.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < len && Character.isDigit(val.charAt(i))) {
                i++;
            }
            if (start != i) {
                // Parsed as a long and narrowed to int, so values above the int range keep only
                // their low 32 bits.
                long l = Long.parseLong(val.substring(start, i));
                tmp[count++] = (int) l;
            }
        }
        // Trims the scratch array to the number of arcs found.
        int[] ret = new int[count];
        System.arraycopy(tmp, 0, ret, 0, count);
        return ret;
    }

    // Write TLV header into ByteArrayOutputStream
    public static void writeTagAndLength(ByteArrayOutputStream out, int tag, int len) {
        // `ByteArrayOutputStream.write(int)` stores only the low eight bits, so only single-byte
        // tags can be written.
        out.write(tag);
        // Short form: lengths 0 to 127 fit in the one length byte.
        if (len < 0x80) {
            out.write(len);
        } else {
            // Long form: `size` ends as the index of the highest non-zero byte plus one. For 300
            // (0x12C), bytes 0 and 1 are non-zero, so `size` is 2 and the output is 0x82 0x01
            // 0x2C.
            int size = 0;
            int j = len;
            for (int k = 0; k < 4; k++) {
                if (j >>> (8 * k) != 0) size = k + 1;
            }
            out.write(size | 0x80);
            while (size > 0) {
                out.write((len >>> ((size - 1) * 8)) & 0xff);
                size--;
            }
        }
    }

    // Parse one TLV header from data[start..end)
    // outputs: tag, contentStart, contentEnd, tlvStart, tlvEnd
    // returns false if no complete TLV available
    public static boolean parseHeader(byte[] data, int start, int end,
                               int[] tagOut, int[] contentStartOut, int[] contentEndOut,
                               int[] tlvStartOut, int[] tlvEndOut) {
        // Lenient variant: malformed lengths return false instead of throwing.
        return parseTlv(data, start, end, false, tagOut, contentStartOut, contentEndOut,
                tlvStartOut, tlvEndOut);
    }

    // Parse one TLV from data[start..end); when strict, malformed lengths raise BerException
    private static boolean parseTlv(byte[] data, int start, int end, boolean strict,
                                    int[] tagOut, int[] contentStartOut, int[] contentEndOut,
                                    int[] tlvStartOut, int[] tlvEndOut) {
        // Reusable header slots: tag, content start, and content length, or -1 for indefinite.
        int[] hdr = new int[3];
        tlvStartOut[0] = start;
        if (!readTlvHeader(data, start, end, strict, hdr)) return false;
        tagOut[0] = hdr[0];
        contentStartOut[0] = hdr[1];

        // Definite-length (including the end-of-contents marker)
        if (hdr[2] >= 0) {
            // A 00 00 at `start` takes this path with zero length, so it is reported as a two-byte
            // element.
            int contentEnd = hdr[1] + hdr[2];
            contentEndOut[0] = contentEnd;
            tlvEndOut[0] = contentEnd;
            return true;
        }

        int p = hdr[1];
        // Bit 0x20 clear means primitive, so the element cannot contain nested elements and its
        // contents simply run to the next 00 00 pair.
        if ((hdr[0] & 0x20) == 0) {
            // Primitive indefinite: scan for EOC
            int eoc = findEndMarker(data, p, end);
            if (eoc < 0) return false;
            contentEndOut[0] = eoc;
            tlvEndOut[0] = eoc + 2;
            return true;
        }

        // Constructed indefinite: walk nested elements until the matching EOC
        int depth = 1;
        // `depth` counts open indefinite constructed elements. Definite children are jumped over
        // by their length, nested constructed indefinite ones raise `depth`, and each EOC lowers
        // it until the outermost one closes.
        while (p < end) {
            if (!readTlvHeader(data, p, end, strict, hdr)) return false;
            // `readTlvHeader` reports an EOC as tag 0, length 0, with content starting two bytes
            // after the header.
            if (hdr[0] == 0 && hdr[2] == 0 && hdr[1] - p == 2) {
                // Found EOC
                depth--;
                // Moves past the two EOC bytes.
                p = hdr[1];
                if (depth == 0) {
                    contentEndOut[0] = p - 2;
                    tlvEndOut[0] = p;
                    return true;
                }
            } else if (hdr[2] >= 0) {
                // Skips the whole definite child without looking inside it.
                p = hdr[1] + hdr[2];
            } else if ((hdr[0] & 0x20) == 0x20) {
                // Enters a nested constructed indefinite element, whose own EOC must be seen
                // before the outer one.
                depth++;
                p = hdr[1];
            } else {
                // A nested primitive indefinite element ends at the next 00 00 pair.
                int eoc = findEndMarker(data, hdr[1], end);
                if (eoc < 0) return false;
                p = eoc + 2;
            }
        }
        return false;
    }

    // Read tag and length at p; fields receives tag, content start and length (-1 if indefinite)
    private static boolean readTlvHeader(byte[] data, int p, int end, boolean strict, int[] fields) {
        // A header needs at least a tag byte and a length byte; this also guards the read of
        // `data[p]` just below.
        if (end - p < 2) return false;
        // Only the first tag byte is read; high-tag-number forms are not expanded here.
        int tag = data[p++] & 0xff;
        fields[0] = tag;
        // End-of-contents marker (00 00)
        if (tag == 0 && data[p] == 0) {
            // EOC: content starts after the second zero byte, with length 0.
            fields[1] = p + 1;
            fields[2] = 0;
            return true;
        }
        int len = data[p++] & 0xff;
        boolean indef = false;

        // Parse length
        if ((len & 0x80) > 0) {
            // Low seven bits give the number of length bytes that follow: 0 means indefinite, and
            // up to 4 are accepted.
            int octets = (len & ~0x80);
            if (octets > 4) {
                if (strict) {
                    throw new BerException(null, 446, DecodeCore.decodeChars("",464,15,41));
                }
                return false;
            }
            // The length bytes themselves must lie before `end`.
            if (octets > end - p) return false;
            if (octets == 0) {
                indef = true;
            } else {
                // Big-endian accumulation; four bytes with the top bit set overflow into a
                // negative int, which the check below rejects.
                len = 0;
                for (int i = 0; i < octets; i++) {
                    len = (len << 8) | (data[p++] & 0xff);
                }
            }
        }
        // Catches the overflow above, for example 0x84 0x80 0x00 0x00 0x00.
        if (len < 0) {
            if (strict) {
                throw new BerException(null, 446, DecodeCore.decodeChars("",479,15,54));
            }
            return false;
        }
        // Content starts right after the last length byte.
        fields[1] = p;
        // Indefinite length is flagged as -1, with no bounds check because the end is found by
        // scanning.
        if (indef) {
            fields[2] = -1;
            return true;
        }
        // A definite length that runs past `end` means the element is incomplete.
        if (len > end - p) return false;
        fields[2] = len;
        return true;
    }

    // Position of the next 00 00 pair (ignoring the 0x20 bit) in data[p..end), or -1
    private static int findEndMarker(byte[] data, int p, int end) {
        // Stops one byte early so that `data[p + 1]` stays in range.
        while (p < end - 1) {
            // Each byte is masked with ~0x20, so 00 00, 20 00, 00 20 and 20 20 all count as a
            // marker.
            if ((data[p] & ~0x20) == 0 && (data[p + 1] & ~0x20) == 0) {
                return p;
            }
            p++;
        }
        return -1;
    }

    // Check if bytes start with one TLV at offset 0; unless allowIndefinite, it must span all bytes
    public static boolean isSingleTlv(byte[] data, boolean allowIndefinite) {
        // Single-element arrays act as output slots for `parseHeader`.
        int[] tag = new int[1];
        int[] csStart = new int[1];
        int[] csEnd = new int[1];
        int[] tStart = new int[1];
        int[] tEnd = new int[1];
        // Uses the lenient parser, so malformed lengths give false instead of an exception.
        if (!parseHeader(data, 0, data.length, tag, csStart, csEnd, tStart, tEnd)) return false;
        // This branch accepts trailing bytes after the first element.
        if (allowIndefinite) {
            return tStart[0] == 0 && tEnd[0] <= data.length;
        }
        // Here the element must end exactly at the last byte.
        return tStart[0] == 0 && tEnd[0] == data.length;
    }

    // Child access
    public BitWriter getChild(int index) {
        // Valid only after `parseChildren` has run on a constructed element; indexes follow the
        // order of the children in the content.
        return (BitWriter) children.get(index);
    }

    public void parseChildren() {
        // Parsing starts at the current cursor, which is 0 for children built here.
        int p = pos;
        // Verify the data from pos to limit is exactly one TLV
        int[] tag = new int[1];
        int[] csStart = new int[1];
        int[] csEnd = new int[1];
        int[] tStart = new int[1];
        int[] tEnd = new int[1];
        // Uses the strict parser, so malformed lengths throw rather than returning false.
        if (!parseHeaderAt(p, limit, tag, csStart, csEnd, tStart, tEnd)) {
            throw new BerException(null, 446, DecodeCore.decodeChars("",424,13,125));
        }
        // Trailing bytes after the element are rejected.
        if (tEnd[0] != limit) {
            throw new BerException(null, 446, DecodeCore.decodeChars("",437,14,97));
        }
        this.tag = tag[0];
        // Primitive elements get no children, and `childCount` reports 0 for them.
        boolean constructed = (this.tag & 0x20) == 0x20;
        if (!constructed) return;

        children = new Vector();
        // Scans the content region; each child must parse completely inside it.
        p = csStart[0];
        while (p < csEnd[0]) {
            int[] cTag = new int[1];
            int[] cCsStart = new int[1];
            int[] cCsEnd = new int[1];
            int[] cTStart = new int[1];
            int[] cTEnd = new int[1];
            // A child's bounds are limited to its parent's content end, not to `limit`.
            if (!parseHeaderAt(p, csEnd[0], cTag, cCsStart, cCsEnd, cTStart, cTEnd)) {
                throw new BerException(null, 446, DecodeCore.decodeChars("",451,13,78));
            }
            // Create child BitWriter with TLV byte subarray
            byte[] childBytes = AliasUtil.sliceOf(data, cTStart[0], cTEnd[0] - cTStart[0]);
            // Each child gets its own byte array starting at 0, so its `parseChildren` checks that
            // the slice holds exactly one element.
            BitWriter child = new BitWriter(childBytes);
            // The tag is stored now so that `findChildByTag` works before the child is parsed.
            child.tag = cTag[0];
            children.add(child);
            p = cTEnd[0];
        }
    }

    public BitWriter findChildByTag(int targetTag) {
        // Compares the full tag byte, including class and constructed bits, and returns the first
        // match. It returns null when nothing matches or when there are no children.
        for (int i = 0; i < childCount(); i++) {
            if (getChild(i).tag == targetTag) return getChild(i);
        }
        return null;
    }

    public void parseRecursive() {
        // Depth-first: this element is split first, then each child parses its own slice.
        parseChildren();
        for (int i = 0; i < childCount(); i++) {
            getChild(i).parseRecursive();
        }
    }

    // Write path
    public void writeTagged(byte[] content, int tagNumber) {
        // Null content is rejected with code 445; empty content is allowed and writes a zero
        // length.
        if (content == null) {
            throw new BerException(null, 445, DecodeCore.decodeChars("",328,15,104));
        }
        try {
            // Always uses the definite form, with the length taken from `content.length`.
            writeTagAndLength(buffer, tagNumber, content.length);
            buffer.write(content);
        } catch (IOException e) {
            throw new BerException(e, BerException.messageOf(e));
        }
    }

    public int childCount() {
        // Zero both for primitive elements and before `parseChildren` has run.
        return children == null ? 0 : children.size();
    }

    public void startIndefinite(int tagNumber) {
        // Records where this header starts so that `endConstructed` can find the 0x80 placeholder
        // at offset +1.
        int pos = buffer.size();
        openStarts.add(Integer.valueOf(pos));
        try {
            // Writes tag plus 0x80, a placeholder that `endConstructed` either keeps (then adds 00
            // 00) or replaces with a real length.
            buffer.write(new byte[]{(byte) tagNumber, (byte) 0x80});
        } catch (Exception e) {
            throw new BerException(e, BerException.messageOf(e));
        }
    }

    // INTEGER encoding with the minimal number of two's-complement bytes
    public void writeInteger(int value, int tagNumber) {
        // Starts from four bytes and drops leading bytes while the top nine bits are all 0 or all
        // 1, so the sign bit is kept. For 127 the length becomes 1 (0x7F). For 128 it stops at 2
        // (0x00 0x80), because bit 23 then differs from the bits above it. For -1 it gives 0xFF.
        int len = 4;
        int mask = 0xFF800000;
        // Skip leading zero/ff bytes, preserving sign bit
        while (((value & mask) == 0 || (value & mask) == mask) && len > 1) {
            // Each shift moves the next byte into the top position, so the output loop below
            // always takes the top byte.
            len--;
            value <<= 8;
        }
        writeTagAndLength(buffer, tagNumber, len);
        // Emits the remaining bytes most significant first.
        while (len > 0) {
            buffer.write((byte) ((value & 0xFF000000) >>> 24));
            value = value << 8;
            len--;
        }
    }

    /**
     * Tag 6 is the universal OBJECT IDENTIFIER tag.
     */
    public void writeOid(String s) {
        writeOidArray(parseOid(s), 6);
    }

    // writeOidArray: convert OID integers to OBJID encoding
    public final void writeOidArray(int[] oid, int tagNumber) {
        // The first two arcs share one value, arc0 * 40 + arc1. For 1.2.840 that value is 42; then
        // 840 is written as 0x86 0x48.
        int idlen = oid.length;
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int i;
        // With fewer than two arcs, a single 0 byte stands in for the combined first value, and
        // the loop starts at index 1.
        if (idlen < 2) {
            bs.write(0);
            i = 1;
        } else {
            // Written as one byte, so only combined values up to 255 fit here, and the single-byte
            // write keeps only the low eight bits.
            bs.write((oid[0] * 40) + oid[1]);
            i = 2;
        }
        while (i < idlen) {
            int val = oid[i++];
            // Values of 127 or more, and negative ones, need multiple base-128 digits; negatives
            // are encoded as their unsigned 32-bit pattern.
            if (val < 0 || val >= 127) {
                int bitPos = 0;
                int shift = 0;
                // `probe` walks the 7-bit groups at shifts 0, 7, 14, 21 and 28; the last group
                // holds only four bits (0xF0000000), and the next shift makes it 0. `mask` and
                // `shift` end at the highest non-zero group. For 840, the groups at shifts 0 and 7
                // are non-zero, giving a mask of 16256 and a shift of 7.
                int probe = 127;
                int mask = 127;
                // Find the highest non-zero 7-bit group
                while (probe != 0) {
                    if ((val & probe) != 0) {
                        mask = probe;
                        shift = bitPos;
                    }
                    probe <<= 7;
                    bitPos += 7;
                }
                // Writes each group above the lowest with the continuation bit 0x80, moving one
                // group lower each time. For 840 this writes (768 >>> 7) | 0x80 = 0x86.
                while (mask != 127) {
                    // Below the top 4-bit group, use the full 7-bit mask again
                    if (mask == 31457280) {
                        // Shifting the four-bit top mask right by 7 gives 31457280, which covers
                        // only four of the seven bits of the group at shift 21, so it is widened
                        // to 266338304 (127 << 21).
                        mask = 266338304;
                    }
                    bs.write(((val & mask) >>> shift) | 0x80);
                    mask = mask >>> 7;
                    shift -= 7;
                }
                // The lowest group goes out below without the continuation bit. For 840 that is
                // 840 & 127 = 72 (0x48).
                val &= mask;
            }
            bs.write(val);
        }
        // The subidentifiers are collected first because the length must be known before the
        // header is written.
        byte[] boid = bs.toByteArray();
        try {
            // Written with a definite length.
            writeTagAndLength(buffer, tagNumber, boid.length);
            buffer.write(boid);
        } catch (IOException e) {
            String message = BerException.messageOf(e);
            int code = BerException.codeOf(e);
            throw new BerException(e, code, message);
        }
    }

    // Helper: parse TLV header from data[p..end) with explicit position tracking
    public final boolean parseHeaderAt(int p, int end,
                                  int[] tagOut, int[] contentStartOut, int[] contentEndOut,
                                  int[] tlvStartOut, int[] tlvEndOut) {
        // Strict variant over this reader's own `data`: malformed lengths throw `BerException`
        // instead of returning false.
        return parseTlv(data, p, end, true, tagOut, contentStartOut, contentEndOut,
                tlvStartOut, tlvEndOut);
    }

    // Raw write to buffer
    public void writeRaw(byte[] data) {
        // Bytes go out unchanged, with no header; the caller supplies complete encodings.
        try {
            buffer.write(data);
        } catch (IOException e) {
            throw new BerException(e, BerException.messageOf(e));
        }
    }

    // Raw write of an encoded value
    public void writeRaw(EncodedValue xe) {
        // Goes through `writeEncoded`, so any indefinite offset carried by the value is recorded
        // in `patchOffset`.
        writeEncoded(xe);
    }

    // INTEGER encoding from raw magnitude bytes
    // Adds leading 0x00 if MSB of first byte is set and there is more than one byte
    public void writeIntegerBytes(byte[] content, int tagNumber) {
        // Null is rejected with code 445.
        if (content == null) {
            throw new BerException(null, 445, DecodeCore.decodeChars("",343,15,63));
        }
        // A zero byte is prepended only when there is more than one byte and the first has its top
        // bit set. {0x80, 0x00} becomes 00 80 00, while a single 0xFF stays one byte.
        int extra = (content.length > 1 && (content[0] & 0xff) >= 0x80) ? 1 : 0;
        try {
            // The declared length counts the added zero byte.
            writeTagAndLength(buffer, tagNumber, content.length + extra);
            if (extra == 1) buffer.write(0);
            buffer.write(content);
        } catch (IOException e) {
            throw new BerException(e, BerException.messageOf(e));
        }
    }

    // BitString encoding with unused-bits prefix 0x00
    public void writeBitString(byte[] content, int tagNumber) {
        // Null and empty input are both rejected with code 445.
        if (content == null || content.length == 0) {
            throw new BerException(null, 445, DecodeCore.decodeChars("",358,15,123));
        }
        // The prefix byte 0 states that no bits of the last byte are unused. With tag 3, {0xA5}
        // becomes 03 02 00 A5.
        byte[] tmp = new byte[content.length + 1];
        tmp[0] = 0;
        System.arraycopy(content, 0, tmp, 1, content.length);
        writeTagged(tmp, tagNumber);
    }

    // Read path accessors
    public boolean isEnd() {
        // True at `limit`, at an end-of-contents pair, or when the next header cannot be read.
        return !hasMore();
    }

    public boolean hasMore() {
        // Peek at the next header without consuming it
        int savedPos = pos;
        // `pos`, `length` and `tag` are saved and restored so that callers can test before
        // reading.
        int savedLength = length;
        int savedTag = tag;
        boolean more = true;
        try {
            // Nothing left in this reader's region.
            if (pos >= limit) {
                more = false;
            } else {
                // May throw code 447 when a header is cut off at `limit`; this is caught below and
                // reported as no more elements.
                readHeader();
                if (isEndMarker) {
                    more = false;
                } else if (!parentIndefinite && length > data.length - pos) {
                    // For definite parents, a length reaching past the end of `data` is treated as
                    // the end rather than as an error.
                    more = false;
                }
            }
        } catch (BerException e) {
            // Only 447, the code used when reading runs past `limit`, means no more elements;
            // other errors propagate.
            if (e.code != 447) throw e;
            more = false;
        }
        // Restores the cursor fields even when the peek failed.
        pos = savedPos;
        length = savedLength;
        tag = savedTag;
        return more;
    }

    public int readByte() {
        // Code 447 marks a read past `limit`, which `hasMore` relies on.
        if (pos >= limit) {
            throw new BerException(null, 447, DecodeCore.decodeChars("",315,13,28));
        }
        // Masks with 0xff so that the result is in the range 0 to 255.
        return data[pos++] & 0xff;
    }

    /**
     * Same bound as `readByte`, but `pos` is not advanced.
     */
    public int peekByte() {
        if (pos >= limit) {
            throw new BerException(null, 447, DecodeCore.decodeChars("",302,13,119));
        }
        return data[pos] & 0xff;
    }

    public void readHeader() {
        // Advances `pos` past the tag, the length byte and any long-form length bytes, leaving it
        // at the first content byte.
        tag = readByte();
        // High-tag-number form (low 5 bits all ones) is not supported
        if ((tag & 0x1f) == 0x1f) {
            // A tag with all five low bits set would be followed by more tag bytes, which are not
            // read; code 305 is thrown.
            throw new BerException(null, 305, DecodeCore.decodeChars("",252,20,62));
        }
        int len = readByte();

        // End-of-contents marker: 00 00, ignoring the 0x20 bit
        isEndMarker = (tag & ~0x20) == 0x00 && (len & ~0x20) == 0x00;
        // `length` and `indefinite` are not changed for an end marker.
        if (isEndMarker) {
            return;
        }

        if ((len & 0x80) > 0) {
            int octets = (len & ~0x80);
            // Length byte 0x80 means indefinite; `length` keeps its previous value.
            indefinite = octets == 0;
            if (indefinite) return;
            // More than four length bytes cannot fit an int.
            if (octets > 4) {
                throw new BerException(null, 446, DecodeCore.decodeChars("",272,15,87));
            }
            // Big-endian; four bytes with the top bit set go negative and are rejected below.
            length = 0;
            for (int i = 0; i < octets; i++) {
                length = (length << 8) | readByte();
            }
        } else {
            // Short form: the byte itself is the length, from 0 to 127.
            indefinite = false;
            length = len;
        }
        // Catches overflow from four-byte lengths of 2^31 or more.
        if (length < 0) {
            throw new BerException(null, 446, DecodeCore.decodeChars("",287,15,63));
        }
    }

    // Read OBJECT IDENTIFIER arcs; the first encoded value holds the first two arcs
    public int[] readOid() {
        int[] tmp = new int[255];
        // Assumes a definite length; `l` counts the content bytes still to read.
        readHeader();
        int l = length;
        // An empty OID reads as the single arc 0.
        if (l == 0) return new int[]{0};

        int count = 1; // position 0 reserved for the first arc
        // Reads base-128 digits; bytes with 0x80 set continue the current subidentifier. The bytes
        // 0x86 0x48 give 6 * 128 + 72 = 840.
        while (l > 0) {
            int i = 0;
            int j = 0;
            do {
                i = readByte();
                // Refuses another shift once any of the top seven bits are set, since shifting by
                // 7 would drop them.
                if ((j & 0xFE000000) != 0) {
                    throw new BerException(null, 446, DecodeCore.decodeChars("",131,39,90));
                }
                j = (j << 7) + (i & ~0x80);
                l--;
            } while ((i & 0x80) != 0);
            // Throws once all 255 slots are used.
            if (count == tmp.length) {
                throw new BerException(null, 446, EnumNames.appendDecodedText("",202,19,9,new StringBuilder().append(DecodeCore.decodeChars("",170,32,0)).append(tmp.length)));
            }
            // The first subidentifier lands in slot 1, and slot 0 is filled when it is split
            // below.
            tmp[count++] = j;
        }
        int[] res = new int[count];
        System.arraycopy(tmp, 0, res, 0, count);
        // Splits the combined first value by 40. For 42 this gives arcs 1 and 2.
        int leadingDigit = res[1];
        res[0] = leadingDigit / 40;
        res[1] = leadingDigit % 40;
        return res;
    }

    // BitString content without the leading unused-bits byte
    public byte[] getBitStringContent() {
        // Reads the whole next element, so definite and indefinite forms are both accepted.
        byte[] content = readContent();
        // The leading byte gives the count of unused bits in the last byte and must be at most 7;
        // empty content is rejected.
        if (length == 0 || content[0] > 7) {
            throw new BerException(null, 446, DecodeCore.decodeChars("",116,15,109));
        }
        // One byte means the bit string holds no bits.
        if (content.length == 1) {
            return Defaults.emptyBytes;
        }
        byte[] result = new byte[content.length - 1];
        System.arraycopy(content, 1, result, 0, result.length);
        return result;
    }

    // Read INTEGER as signed int; leading bytes beyond four must be zero
    public int readInteger() {
        // Assumes a definite length.
        readHeader();
        int v = 0;
        // Only the low four content bytes fit an int; any bytes before them must be zero. With
        // content 00 00 00 00 FF, one zero is skipped and the result is 255.
        int extraBytes = length > 4 ? length - 4 : 0;
        // A non-zero byte here means the value does not fit an int.
        for (int skip = 0; skip < extraBytes; skip++) {
            if (readByte() != 0) {
                throw new BerException(null, 446, DecodeCore.decodeChars("",13,15,65));
            }
        }
        // Sign extension from first byte
        v = (peekByte() & 0x80) != 0 ? -1 : 0;
        // Each byte is shifted in over the sign fill. Content FF gives (-1 << 8) | 0xFF = -1, and
        // content 00 80 gives 128.
        for (int j = 0; j < length - extraBytes; j++) {
            v = (v << 8) | readByte();
        }
        return v;
    }

    // skipChildren: advance through definite-length TLVs
    public void skipChildren(int n) {
        // Skipping is cumulative, so a smaller index than last time restarts from the start of
        // `data` (position 0).
        if (n < skipCount) {
            skipCount = 0;
            markPos = 0;
        }
        // Resumes from where the last skip ended. After `skipChildren(2)`, `skipChildren(3)` reads
        // only one more header.
        pos = markPos;
        // Each pass jumps over one element using its definite length.
        while (skipCount < n) {
            readHeader();
            // Code 447: the element runs past `limit`.
            if (length > limit - pos) {
                throw new BerException(null, 447, DecodeCore.decodeChars("",73,13,34));
            }
            pos += length;
            skipCount++;
        }
        // Remembered so that the next call can continue from here.
        markPos = pos;
    }

    // readNodeAt: skip n TLVs, read content of next, create BitWriter tagged with its tag
    public BitWriter readNodeAt(int index) {
        // After the skip, `readContent` moves `pos` on but `markPos` stays put. A call with the
        // next index therefore returns to `markPos` and skips one more element.
        skipChildren(index);
        // The new reader holds only the content bytes and records the element's tag.
        BitWriter child = new BitWriter(readContent(), tag);
        return child;
    }

    public byte[] readContent() {
        // Reads the next element's header; `pos` then points at its content.
        readHeader();
        if (!indefinite) {
            // The bound is the end of `data`, not `limit`.
            if (length > data.length - pos) {
                throw new BerException(null, 447, DecodeCore.decodeChars("",73,13,34));
            }
            // Returns a new array and moves the cursor past the content.
            byte[] b = new byte[length];
            System.arraycopy(data, pos, b, 0, length);
            pos += length;
            return b;
        }
        // Indefinite-length path: constructed only
        if ((tag | 0x20) == 0x00) {
            throw new BerException(null, 446, DecodeCore.decodeChars("",86,15,48));
        }
        pos -= 2; // rewind to re-read this header
        // `pos` was moved back two bytes, the size of a tag byte plus 0x80, and the header is read
        // again. This sets `tag` and `indefinite` before the sub-reader is built, which copies the
        // flag into `parentIndefinite`.
        readHeader();
        // The sub-reader shares `data` and starts at the first nested element. Its parent link
        // lets it report the final position back to this reader.
        BitWriter s = new BitWriter(data, tag, this);
        s.pos = pos;
        // In the indefinite case `s.limit` stays at the end of `data`, and the nested 00 00 ends
        // the loop.
        if (!indefinite) {
            s.limit = pos + length;
        }
        // Joins the contents of each nested element in order, as used for constructed strings
        // split into pieces.
        ByteAccumulator out = new ByteAccumulator(256);
        // `isEnd` stops at the end-of-contents pair without consuming it; nested indefinite pieces
        // move `s.pos` through their own sub-readers.
        while (!s.isEnd()) {
            byte[] b = s.readContent();
            out.writeBytes(b);
        }
        // Checks once more that the reader ended at an end-of-contents pair.
        if (!s.isEnd()) {
            throw new BerException(null, 446, DecodeCore.decodeChars("",58,15,25));
        }
        // The loop left `s.pos` at the end-of-contents pair, so it is stepped over.
        if (s.parentIndefinite) {
            s.pos += 2; // skip past end marker
        }
        // Copies the position back so that this reader continues after the whole indefinite
        // element.
        BitWriter par = s.parent;
        if (par != null) {
            par.pos = s.pos;
        }
        return out.toByteArray();
    }

    // unwrap: re-interpret content as raw data
    public void unwrap() {
        // Assumes a definite length.
        readHeader();
        // Code 447 when the content would run past the end of `data`.
        if (length > data.length - pos) {
            throw new BerException(null, 447, DecodeCore.decodeChars("",0,13,74));
        }
        byte[] b = new byte[length];
        System.arraycopy(data, pos, b, 0, length);
        // From now on, reads walk the inside of the element. For 30 03 02 01 05, `data` becomes 02
        // 01 05.
        data = b;
        pos = 0;
        limit = length;
        // The skip memory refers to the old array, so it is cleared.
        skipCount = 0;
        markPos = 0;
    }

    // oidString: convert OID array to dotted-decimal string
    public String oidString() {
        // Arcs are printed as unsigned 32-bit values, so a negative int such as -1 prints as
        // 4294967295. The OID {1, 2, 840} prints as "1.2.840".
        int[] val = readOid();
        StringBuffer buf = new StringBuffer();
        int j = val.length;
        for (int i = 0; i < j; i++) {
            buf.append((long) (val[i] & 0xFFFFFFFFL));
            if (i < j - 1) buf.append('.');
        }
        return buf.toString();
    }

    // Reset writer to fresh state (writer mode)
    public void reset() {
        // A new stream drops all written bytes and returns the instance to write mode.
        buffer = new ByteArrayOutputStream();
        data = Defaults.emptyBytes;
        tagNumber = 0;
        parent = null;
        pos = 0;
        markPos = 0;
        skipCount = 0;
        limit = 0;
        tag = 0;
        length = 0;
        patchOffset = 0;
        definiteLength = true;
        // Clears pending `startIndefinite` positions so that they cannot be popped by a later
        // `endConstructed`.
        openStarts.clear();
    }

    // Read the next element's content into a new BitWriter
    public BitWriter copy() {
        // Same as `readNodeAt` without skipping: it uses the element at the current cursor, and
        // the cursor moves past it.
        return new BitWriter(readContent(), tag);
    }

    // Encode the buffered content, wrapped in a TLV of tagNumber if set
    public EncodedValue encode() {
        // The result carries the bytes plus an offset that an outer writer records through
        // `writeEncoded`.
        EncodedValue ev = new EncodedValue();
        if (tagNumber != 0) {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            try {
                // The indefinite form is used when a nested indefinite offset was recorded or when
                // `definiteLength` is off.
                if (patchOffset > 0 || !definiteLength) {
                    header.write(tagNumber);
                    header.write(0x80); // indefinite length marker
                    // Shifts the recorded position by this two-byte header. With no nested offset
                    // recorded the value is 2, so it is non-zero and the end-of-contents pair
                    // below is added.
                    ev.offset = patchOffset + 2;
                } else {
                    // Definite form: the length is the buffer size.
                    writeTagAndLength(header, tagNumber, buffer.size());
                }
                header.write(buffer.toByteArray());
                // Closes the indefinite form opened above.
                if (ev.offset != 0) {
                    header.write(new byte[]{0x00, 0x00}); // end-of-content marker
                }
                ev.data = header.toByteArray();
            } catch (IOException e) {
                throw new BerException(e, BerException.messageOf(e));
            }
        } else {
            // With no tag, the buffer is returned unwrapped and the offset is passed through
            // unchanged.
            ev.data = buffer.toByteArray();
            ev.offset = patchOffset;
        }
        return ev;
    }

    // Write NODE: append child's buffered bytes, wrapped in its tag if set
    public void writeNode(BitWriter child) {
        try {
            int tagNum = child.tagNumber;
            // Tag 0 means the child's bytes are appended as they are, without a header.
            if (tagNum != 0) {
                writeTagAndLength(buffer, tagNum, child.buffer.size());
            }
            // The child's buffer is not cleared, so writing the same child twice appends its bytes
            // twice.
            buffer.write(child.buffer.toByteArray());
        } catch (IOException e) {
            throw new BerException(e, BerException.messageOf(e));
        }
    }

    // Append an encoded value, tracking its indefinite-length offset in the buffer
    public void writeEncoded(EncodedValue xe) {
        // Only positive offsets are recorded, and a later one replaces an earlier one.
        if (xe.offset > 0) {
            // Turns the offset within `xe.data` into a position in this buffer.
            patchOffset = buffer.size() + xe.offset;
        }
        try {
            buffer.write(xe.data);
        } catch (IOException e) {
            String message = BerException.messageOf(e);
            int code = BerException.codeOf(e);
            throw new BerException(e, code, message);
        }
    }

    // End constructed TLV: patch length (definite) or emit 00 00 (indefinite)
    public void endConstructed(boolean indefinite) {
        // Code 445 when no `startIndefinite` is pending.
        if (openStarts.size() <= 0) {
            throw new BerException(null, 445, DecodeCore.decodeChars("",494,19,46));
        }
        // Most recent open element first, which keeps nesting in order.
        int start = ((Integer) openStarts.lastElement()).intValue();
        openStarts.removeElementAt(openStarts.size() - 1);
        // Keeps the 0x80 placeholder and closes the element with an end-of-contents pair.
        if (indefinite) {
            try {
                buffer.write(new byte[]{0x00, 0x00});
            } catch (Exception e) {
                throw new BerException(e, BerException.messageOf(e));
            }
        } else {
            // Content starts after the two-byte header that `startIndefinite` wrote. Outer
            // elements opened earlier are unaffected by the insertion below, because bytes are
            // only added after `start`.
            int contentLen = buffer.size() - (start + 2);
            byte[] data = buffer.toByteArray();
            // Short form overwrites the 0x80 placeholder in place.
            if (contentLen < 0x80) {
                data[start + 1] = (byte) contentLen;
            } else {
                // Long form: the length bytes must be inserted after the header, so the buffer is
                // rebuilt.
                int off = start + 2;
                byte[] tmp = new byte[4];
                int i = 0;
                int j = contentLen;
                // Collects the length big-endian at the right of `tmp`, with `i` counting the
                // bytes. For 300, `tmp` ends with 01 2C and `i` is 2.
                while (j > 0) {
                    tmp[3 - i] = (byte) (j & 0xff);
                    j >>= 8;
                    i++;
                }
                // The header byte becomes 0x80 plus the byte count, 0x82 in the example.
                data[start + 1] = (byte) (0x80 | i);
                byte[] buf1 = new byte[data.length + i];
                // Copies everything up to and including the header, then the length bytes, then
                // all content after the old header, shifted right by `i`.
                System.arraycopy(data, 0, buf1, 0, off);
                System.arraycopy(tmp, 4 - i, buf1, off, i);
                System.arraycopy(data, off, buf1, off + i, data.length - start - 2);
                data = buf1;
            }
            // The patched bytes replace the buffer's contents.
            buffer.reset();
            try {
                buffer.write(data);
            } catch (Exception e) {
                throw new BerException(e, BerException.messageOf(e));
            }
        }
    }
}
