package app.text;

/**
 * Collects the literals and matches of one deflate block and writes the block with the fixed
 * Huffman codes of RFC 1951 (3.2.6).
 */
public class BlockEncoder {

    private static final int BLOCK_SYMBOLS = 16384;
    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
            35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] DISTANCE_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
            257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};

    /** Per symbol: the literal, or the match length; distances[i] is 0 for a literal. */
    public int[] symbols = new int[BLOCK_SYMBOLS];
    public int[] distances = new int[BLOCK_SYMBOLS];
    public int count;

    public void reset() {
        count = 0;
    }

    /** Returns true when the block is full. */
    public boolean tallyLiteral(int literal) {
        symbols[count] = literal;
        distances[count++] = 0;
        return count == BLOCK_SYMBOLS;
    }

    /** Returns true when the block is full. */
    public boolean tallyMatch(int length, int distance) {
        symbols[count] = length;
        distances[count++] = distance;
        return count == BLOCK_SYMBOLS;
    }

    /** Writes the collected symbols as one block and starts a new one. */
    public void writeBlock(BitBuffer out, boolean last) {
        out.writeBits((last ? 1 : 0) | (1 << 1), 3);
        for (int i = 0; i < count; i++) {
            int distance = distances[i];
            if (distance == 0) {
                writeLiteral(out, symbols[i]);
                continue;
            }
            int length = symbols[i];
            int code = LENGTH_BASE.length - 1;
            while (LENGTH_BASE[code] > length) {
                code--;
            }
            writeLiteral(out, 257 + code);
            int extra = code < 8 || code == 28 ? 0 : (code - 4) / 4;
            if (extra > 0) {
                out.writeBits(length - LENGTH_BASE[code], extra);
            }
            code = DISTANCE_BASE.length - 1;
            while (DISTANCE_BASE[code] > distance) {
                code--;
            }
            out.writeBits(BitUtil.reverse(code << 11), 5);
            extra = code < 4 ? 0 : (code - 2) / 2;
            if (extra > 0) {
                out.writeBits(distance - DISTANCE_BASE[code], extra);
            }
        }
        writeLiteral(out, 256);
        if (last) {
            out.flush();
        }
        count = 0;
    }

    private static void writeLiteral(BitBuffer out, int symbol) {
        int code;
        int bits;
        if (symbol < 144) {
            code = 0x30 + symbol;
            bits = 8;
        } else if (symbol < 256) {
            code = 0x190 + symbol - 144;
            bits = 9;
        } else if (symbol < 280) {
            code = symbol - 256;
            bits = 7;
        } else {
            code = 0xC0 + symbol - 280;
            bits = 8;
        }
        out.writeBits(BitUtil.reverse(code << (16 - bits)), bits);
    }
}
