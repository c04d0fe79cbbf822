/*
 * Decodes one symbol at a time from a canonical prefix code, given as one code length per symbol
 * from 0 (unused) up to 15. buildTable flattens the code into a short array. The first 512 entries
 * are indexed by the next 9 input bits, and any code longer than 9 bits is reached through a
 * second-level subtable linked from its 9-bit prefix. decode peeks bits from the BitReader, looks
 * them up and skips only as many bits as the matched code's length.
 */
package app.text;

public class HuffmanDecoder {
    /**
     * A non-negative entry holds symbol << 4 | code length. A negative entry marks a 9-bit prefix
     * of longer codes and holds -(subtable start) << 4 | the longest code length under that
     * prefix.
     */
    public short[] table;

    public HuffmanDecoder(byte[] codeLengths) {
        buildTable(codeLengths);
    }

    public int decode(BitReader bits) {
        // A negative peek result means fewer bits are buffered than requested. In that case only
        // bitCount bits are looked up, and -1 is returned when the code needs more than that,
        // without consuming any bits, so the caller can refill and retry.
        int idx = bits.peekBits(9);
        short code;
        if (idx >= 0) {
            code = table[idx];
            if (code >= 0) {
                bits.skipBits(code & 0x000f);
                return code >> 4;
            } else {
                int offsetIdx = -(code >> 4);
                idx = bits.peekBits(code & 0x000f);
                if (idx >= 0) {
                    // idx >> 9 keeps the bits that follow the prefix. OR-ing them with the base
                    // works because subtables are placed largest first, starting at 512, so each
                    // base is a multiple of its own size.
                    code = table[(idx >> 9) | offsetIdx];
                    bits.skipBits(code & 0x000f);
                    return code >> 4;
                } else {
                    int h = bits.bitCount;
                    idx = bits.peekBits(h);
                    code = table[(idx >> 9) | offsetIdx];
                    int len = code & 0x000f;
                    if (len > h) {
                        return -1;
                    }
                    bits.skipBits(len);
                    return code >> 4;
                }
            }
        } else {
            int i = bits.bitCount;
            idx = bits.peekBits(i);
            code = table[idx];
            int len;
            if ((code >= 0) && ((len = code & 0x000f) <= i)) {
                bits.skipBits(len);
                return code >> 4;
            } else {
                return -1;
            }
        }
    }

    public final void buildTable(byte[] codeLengths) {
        int[] blCount = new int[16];
        int i;
        for (i = 0; i < 16; i++) {
            blCount[i] = 0;
        }
        int[] codes = new int[16];
        for (i = 0; i < 16; i++) {
            codes[i] = 0;
        }

        for (i = 0; i < codeLengths.length; i++) {
            if (codeLengths[i] > 0) {
                blCount[codeLengths[i]]++;
            }
        }

        int treeSize = 512;
        int nextCode = 0;
        for (i = 1; i <= 15; i++) {
            codes[i] = nextCode;
            int count = blCount[i];
            // Codes are kept left-aligned in 16 bits, so a length-3 code advances nextCode by 1 <<
            // 13 and a complete code sums to exactly 65536.
            int branchSize = 1 << (16 - i);
            nextCode += count * branchSize;
            if (i >= 10) {
                int start = codes[i] & 0x1ff80;
                int end = nextCode & 0x1ff80;
                // Each 9-bit prefix (a step of 128 in this space) that covers codes of length i
                // adds a subtable of 2^(i-9) entries; for example, length 12 adds 8 entries per
                // prefix.
                treeSize += (end - start) >> (16 - i);
            }
        }

        // Any total that is not a multiple of 32768 throws BerException with code 101.
        if ((nextCode & 32767) != 0) {
            throw new BerException(null, 101, StringTable.decodeChars("", 0, 26, 74));
        }

        table = new short[treeSize];

        int firstMulti = 512;
        // Lengths are walked from 15 down, and end is masked down to a prefix boundary. A prefix
        // shared with longer codes therefore stays with the longest length, so its subtable is
        // sized for the longest code under it.
        for (i = 15; i >= 10; i--) {
            int end = nextCode & 0x1ff80;
            nextCode -= blCount[i] << (16 - i);
            int start = nextCode & 0x1ff80;
            while (start < end) {
                table[BitUtil.reverse(start)] = (short)((-firstMulti << 4) | i);
                firstMulti += 1 << (i - 9);
                start += 128;
            }
        }

        for (i = 0; i < codeLengths.length; i++) {
            if (codeLengths[i] != 0) {
                int code = codes[codeLengths[i]];
                int offset = BitUtil.reverse(code);
                if (codeLengths[i] <= 9) {
                    // A code of length len up to 9 fills every (1 << len)-th slot, so whatever
                    // bits follow it still hit the same entry; a length-3 code fills 64 of the 512
                    // slots.
                    do {
                        table[offset] = (short)((i << 4) | codeLengths[i]);
                        offset += 1 << codeLengths[i];
                    } while (offset < 512);
                } else {
                    int subEntry = table[offset & 511];
                    int slots = 1 << (subEntry & 15);
                    int offsetIdx = -(subEntry >> 4);
                    do {
                        table[(offset >> 9) | offsetIdx] = (short)((i << 4) | codeLengths[i]);
                        offset += 1 << codeLengths[i];
                    } while (offset < slots);
                }
                // Moves to the next canonical code of the same length.
                codes[codeLengths[i]] = code + (1 << (16 - codeLengths[i]));
            }
        }
    }
}
