/*
 * Decodes deflate as a resumable state machine. mode says which part of the stream comes next, and
 * every partial field is kept in fields: the table header, the code lengths and any pending
 * length/distance pair. A call that runs short of bits returns, and the next call picks up at the
 * same spot. Decoded bytes go into a 32768-byte sliding window that also serves back-references;
 * drain copies out of it and calls decode only while the caller wants more.
 */
package app.text;

/**
 * Inflate (RFC 1951): decodes a raw deflate stream handed in piece by piece with feed(), and gives
 * the decoded bytes out with drain(). Stops where it lacks input and goes on from there.
 */
public class DecoderState {

    private static final int BLOCK_HEADER = 0, STORED_LENGTH = 1, STORED = 2, TABLES = 3, CODES = 4, FINISHED = 5;
    /**
     * Base lengths for symbols 257 to 285, indexed by symbol - 257.
     */
    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
            35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] DISTANCE_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
            257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    public BitReader bits = new BitReader();
    public SlidingWindow window = new SlidingWindow(32768);
    public int mode = BLOCK_HEADER;
    public boolean lastBlock;
    public int storedLeft;
    public HuffmanDecoder literals;
    public HuffmanDecoder distances;
    /** A length/distance pair being read: the length symbol, the length, the distance symbol (-1 when none). */
    public int lengthSymbol = -1;
    public int length = -1;
    public int distanceSymbol = -1;
    /** Dynamic table header being read. */
    public int literalCount = -1;
    public int distanceCount;
    public int codeLengthCount;
    public int index;
    public byte[] lengths;
    public HuffmanDecoder codeLengths;
    public int repeatSymbol = -1;

    public void feed(byte[] data, int offset, int length) {
        bits.setInput(data, offset, length);
    }

    /** True when the decoder needs more input to go on. */
    public boolean hasNext() {
        return mode != FINISHED && bits.needsInput();
    }

    public boolean isFinished() {
        return mode == FINISHED && window.filled == 0;
    }

    /** Decodes into target as much as the input allows, up to length bytes; returns the count. */
    public int drain(byte[] target, int offset, int length) {
        // Bytes already decoded but not yet handed out leave the window first. decode runs only
        // while the target still has room, and the loop stops once decode reports no progress.
        int count = window.copyTo(target, offset, length);
        while (count < length && decode()) {
            count += window.copyTo(target, offset + count, length - count);
        }
        return count;
    }

    /** Decodes until the window is full, the input ends or the stream ends; false when nothing more could be done. */
    public boolean decode() {
        switch (mode) {
            case BLOCK_HEADER: {
                // The previous header set lastBlock, so reaching a header after the final block's
                // end marks the stream finished.
                if (lastBlock) {
                    mode = FINISHED;
                    return false;
                }
                // Bit 0 flags the final block and the next two bits give the type. A negative
                // result is treated as too little input, and the mode is left as it is.
                int header = bits.readBits(3);
                if (header < 0) {
                    return false;
                }
                lastBlock = (header & 1) != 0;
                switch (header >> 1) {
                    case 0:
                        bits.skipToByteBoundary();
                        mode = STORED_LENGTH;
                        break;
                    case 1:
                        // The fixed code: symbols 0-143 take 8 bits, 144-255 take 9, 256-279 take
                        // 7 and 280-287 take 8; all 32 distance codes take 5 bits.
                        byte[] fixed = new byte[288];
                        for (int i = 0; i < 288; i++) {
                            fixed[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
                        }
                        literals = new HuffmanDecoder(fixed);
                        byte[] fixedDistances = new byte[32];
                        java.util.Arrays.fill(fixedDistances, (byte) 5);
                        distances = new HuffmanDecoder(fixedDistances);
                        mode = CODES;
                        break;
                    case 2:
                        literalCount = -1;
                        mode = TABLES;
                        break;
                    default:
                        throw new BerException(null, 101, "invalid deflate data");
                }
                return true;
            }
            case STORED_LENGTH: {
                // Both 16-bit fields are read only once the input can supply them together, so
                // neither is consumed alone.
                if (bits.available() < 4) {
                    return false;
                }
                int len = bits.readBits(16);
                int complement = bits.readBits(16);
                // The second field must be the ones' complement of the first: a length of 5 needs
                // 0xFFFA.
                if (len != (complement ^ 0xFFFF)) {
                    throw new BerException(null, 101, "invalid deflate data");
                }
                storedLeft = len;
                mode = storedLeft == 0 ? BLOCK_HEADER : STORED;
                return true;
            }
            case STORED: {
                int n = window.fillFrom(bits, storedLeft);
                storedLeft -= n;
                if (storedLeft == 0) {
                    mode = BLOCK_HEADER;
                }
                return n > 0;
            }
            case TABLES:
                return readTables();
            case CODES:
                return decodeCodes();
            default:
                return false;
        }
    }

    private boolean readTables() {
        // A literalCount of -1 marks a header not yet read; each dynamic block resets it before
        // entering TABLES.
        if (literalCount < 0) {
            int header = bits.readBits(14);
            if (header < 0) {
                return false;
            }
            literalCount = (header & 31) + 257;
            distanceCount = ((header >> 5) & 31) + 1;
            // Fourteen bits: 5 for literal codes above 257, 5 for distance codes above 1, and 4
            // for code-length codes above 4. Low bits of 29 give 286 literal codes.
            codeLengthCount = (header >> 10) + 4;
            lengths = new byte[19];
            index = 0;
            codeLengths = null;
        }
        if (codeLengths == null) {
            for (; index < codeLengthCount; index++) {
                int len = bits.readBits(3);
                if (len < 0) {
                    return false;
                }
                lengths[CODE_LENGTH_ORDER[index]] = (byte) len;
            }
            codeLengths = new HuffmanDecoder(lengths);
            // Literal and distance lengths share one array because a repeat code may run across
            // the boundary between them.
            lengths = new byte[literalCount + distanceCount];
            index = 0;
        }
        while (index < lengths.length) {
            // A repeat symbol whose extra bits have not yet arrived stays in repeatSymbol for the
            // next call.
            if (repeatSymbol < 0) {
                int symbol = codeLengths.decode(bits);
                if (symbol < 0) {
                    return false;
                }
                if (symbol < 16) {
                    lengths[index++] = (byte) symbol;
                    continue;
                }
                repeatSymbol = symbol;
            }
            int extraBits = repeatSymbol == 16 ? 2 : repeatSymbol == 17 ? 3 : 7;
            int extra = bits.readBits(extraBits);
            if (extra < 0) {
                return false;
            }
            // Symbol 16 repeats the previous length 3-6 times, 17 writes 3-10 zeros and 18 writes
            // 11-138 zeros; 18 with extra 5 gives 16 zeros.
            int count = extra + (repeatSymbol == 16 ? 3 : repeatSymbol == 17 ? 3 : 11);
            if (repeatSymbol == 16 && index == 0 || index + count > lengths.length) {
                throw new BerException(null, 101, "invalid deflate data");
            }
            byte value = repeatSymbol == 16 ? lengths[index - 1] : 0;
            while (count-- > 0) {
                lengths[index++] = value;
            }
            repeatSymbol = -1;
        }
        literals = new HuffmanDecoder(java.util.Arrays.copyOfRange(lengths, 0, literalCount));
        distances = new HuffmanDecoder(java.util.Arrays.copyOfRange(lengths, literalCount, lengths.length));
        mode = CODES;
        return true;
    }

    private boolean decodeCodes() {
        boolean progress = false;
        // 258 is the longest match, so any literal or copy fits in this much free space; with less
        // room the loop stops and returns what it has produced.
        while (window.free() >= 258) {
            if (lengthSymbol < 0) {
                int symbol = literals.decode(bits);
                if (symbol < 0) {
                    return progress;
                }
                progress = true;
                if (symbol < 256) {
                    window.write(symbol);
                    continue;
                }
                if (symbol == 256) {
                    mode = BLOCK_HEADER;
                    // End of block: the next call reads a header, or finishes if this was the last
                    // block.
                    return true;
                }
                lengthSymbol = symbol - 257;
                length = -1;
                distanceSymbol = -1;
            }
            if (length < 0) {
                int code = lengthSymbol;
                // Length codes 0-7 and 28 carry no extra bits; the others carry (code - 4) / 4.
                // Symbol 265 is code 8, so one extra bit is added to base 11, giving length 11 or
                // 12.
                int extraBits = code < 8 || code == 28 ? 0 : (code - 4) / 4;
                int extra = bits.readBits(extraBits);
                if (extra < 0) {
                    return progress;
                }
                length = LENGTH_BASE[code] + extra;
            }
            if (distanceSymbol < 0) {
                distanceSymbol = distances.decode(bits);
                if (distanceSymbol < 0) {
                    return progress;
                }
            }
            // Distance symbols below 4 carry no extra bits; the others carry (symbol - 2) / 2.
            // Symbol 6 adds 2 bits to base 9, giving a distance of 9 to 12.
            int extraBits = distanceSymbol < 4 ? 0 : (distanceSymbol - 2) / 2;
            int extra = bits.readBits(extraBits);
            if (extra < 0) {
                return progress;
            }
            window.repeat(length, DISTANCE_BASE[distanceSymbol] + extra);
            // Clearing lengthSymbol makes the next pass read a fresh symbol; length and
            // distanceSymbol are reset only when that symbol turns out to be a length.
            lengthSymbol = -1;
            progress = true;
        }
        return progress;
    }
}
