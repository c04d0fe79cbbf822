/*
 * Finds repeated byte runs in the data buffer for deflate-style compression and reports each
 * literal or back-reference to a BlockEncoder. Positions are hashed on their next three bytes:
 * hashHead holds the newest position for each hash, and hashPrev links each position to the
 * previous one with the same hash. findMatch walks these chains within a 32768-byte window.
 * deflate moves offset toward position, inserting positions as it goes, and returns true as soon
 * as a tally call returns true.
 */
package app.text;

public class DeflateEncoder extends AbstractCipherParams {

    private static final int HASH_BITS = 14;
    private static final int HASH_SIZE = 1 << HASH_BITS;
    private static final int HASH_MASK = HASH_SIZE - 1;
    private static final int WINDOW_SIZE = 32768;

    /**
     * Indexed by position; holds the previous position with the same hash, or -1 for none.
     */
    public short[] hashPrev;

    /**
     * One entry per 14-bit hash; positions are stored as shorts and read back with & 0xFFFF, so -1
     * reads as 0xFFFF, the empty marker.
     */
    public short[] hashHead;
    public int matchStart;

    /**
     * findMatch takes only candidates longer than the bestLength already set, and leaves the
     * longest length here with its start in matchStart.
     */
    public int bestLength;
    public int maxMatch;
    public int[] chainLimits = {6, 20, 45, 80, 200, 1000};

    public int maxChain;

    public BlockEncoder blockEncoder;

    public DeflateEncoder() {
        maxChain = 80;
        blockEncoder = new BlockEncoder();
        int INPUT_SIZE = 65535;
        cursor = new BitBuffer();
        mode = 0;
        totalBytes = 0L;
        data = new byte[INPUT_SIZE];
        offset = 0;
        position = 0;
        hashHead = new short[HASH_SIZE];
        for (int i = 0; i < HASH_SIZE; i++) {
            hashHead[i] = -1;
        }
        hashPrev = new short[INPUT_SIZE];
        for (int i = 0; i < INPUT_SIZE; i++) {
            hashPrev[i] = -1;
        }
        reset();
    }

    /**
     * Mixes three bytes into 14 bits; for example 1, 2, 3 gives 64 ^ 16 ^ 3 = 83. The arguments
     * arrive as signed bytes, and the mask drops any sign-extended high bits.
     */
    public final int hash(final int a, final int b, final int c) {
        int h = (a << 6) ^ (b << 3) ^ c;
        return h & HASH_MASK;
    }

    /**
     * Clears both chain tables and the block encoder and starts offset and position at 1; the
     * contents of data are left as they are.
     */
    public void reset() {
        mode = 0;
        totalBytes = 0L;
        BitBuffer bb = cursor;
        bb.readPos = 0;
        bb.writePos = 0;
        bb.bitCount = 0;
        offset = 1;
        position = 1;
        blockEncoder.reset();
        for (int i = 0; i < HASH_SIZE; i++) {
            hashHead[i] = -1;
        }
        for (int i = 0; i < 65535; i++) {
            hashPrev[i] = -1;
        }
    }

    public final void findMatch(final int hash, final int pos) {
        int chainLen = maxChain;
        // The walk runs from newest to oldest and stops at the empty marker or once a candidate
        // lies more than WINDOW_SIZE behind the current position.
        int matchPos = hashHead[hash] & 0xFFFF;
        final int limit = offset + pos - WINDOW_SIZE;
        while (matchPos != 0xFFFF && matchPos >= limit) {
            if (chainLen-- <= 0) {
                break;
            }
            // A candidate can only beat bestLength if it also matches at index bestLength, so any
            // other candidate skips the full compare.
            if (data[matchPos + bestLength] == data[offset + bestLength + pos]) {
                int mlen = 0;
                while (mlen < maxMatch && data[matchPos + mlen] == data[offset + pos + mlen]) {
                    mlen++;
                }
                if (mlen > bestLength) {
                    bestLength = mlen;
                    matchStart = matchPos;
                    // A match of maxMatch can't be improved on, so the walk ends early.
                    if (mlen == maxMatch) {
                        return;
                    }
                }
            }
            // the chain budget is spent twice per candidate; an exhausted chain is cut off here
            if (--chainLen == 0) {
                hashPrev[matchPos] = -1;
                return;
            }
            matchPos = hashPrev[matchPos] & 0xFFFF;
        }
    }

    public final void insertString(final int h3, final int h2, final int h1, final int pos) {
        // Uses the same formula as hash(); the new position becomes the bucket head and links back
        // to the old head.
        final int hash = ((h3 << 6) ^ (h2 << 3) ^ h1) & HASH_MASK;
        final short oldHead = hashHead[hash];
        hashHead[hash] = (short) pos;
        hashPrev[pos] = oldHead;
    }

    public final boolean deflate(final boolean flush) {
        // Keeping offset below position - 259 means even a 258-byte search started one byte ahead
        // reads only bytes before position.
        final int maxInsertPos = position - 257 - 2;
        maxMatch = 258;
        while (offset < maxInsertPos) {
            int hash = hash(data[offset], data[offset + 1],
                    data[offset + 2]);
            bestLength = 0;
            if (hashHead[hash] != -1) {
                findMatch(hash, 0);
            }
            final int curMatch = bestLength;
            if (curMatch > 2) {
                hash = hash(data[offset + 1], data[offset + 2],
                        data[offset + 3]);
                if (hashHead[hash] != -1) {
                    // Lazy check: bestLength still holds the current match length, so this search
                    // replaces it only if the next position has a strictly longer match.
                    findMatch(hash, 1);
                    if (curMatch < bestLength) {
                        // The longer match wins: the current byte goes out as a literal and offset
                        // moves to where that match starts, so offset - matchStart is its
                        // distance.
                        insertString(data[offset], data[offset + 1],
                                data[offset + 2], offset);
                        if (blockEncoder.tallyLiteral(data[offset++] & 0xFF)) {
                            return true;
                        }
                    }
                }
                insertString(data[offset], data[offset + 1],
                        data[offset + 2], offset);
                final boolean full = blockEncoder.tallyMatch(bestLength, offset - matchStart);
                final int end = offset + bestLength;
                offset++;
                // If the tally reports full, offset jumps past the match without inserting its
                // inner positions.
                if (full) {
                    offset = end;
                    return true;
                }
                // The inner positions of the match are still inserted so later searches can find
                // them.
                while (offset < end) {
                    final int h = hash(data[offset], data[offset + 1],
                            data[offset + 2]);
                    final short oldHead = hashHead[h];
                    hashHead[h] = (short) offset;
                    hashPrev[offset] = oldHead;
                    offset++;
                }
            } else {
                final int h = hash(data[offset], data[offset + 1],
                        data[offset + 2]);
                final short oldHead = hashHead[h];
                hashHead[h] = (short) offset;
                hashPrev[offset] = oldHead;
                if (blockEncoder.tallyLiteral(data[offset++] & 0xFF)) {
                    return true;
                }
            }
        }
        // With flush set the method returns false here, leaving the bytes near position unencoded.
        if (flush) {
            return false;
        }
        while (offset < position - 2) {
            final int hash = hash(data[offset], data[offset + 1],
                    data[offset + 2]);
            bestLength = 0;
            if (hashHead[hash] != -1) {
                final int remaining = position - offset;
                // Near the end the match length is capped by what remains; for example, 100 bytes
                // left gives maxMatch 100.
                maxMatch = remaining < 258 ? remaining : 258;
                findMatch(hash, 0);
            }
            insertString(data[offset], data[offset + 1],
                    data[offset + 2], offset);
            boolean full;
            if (bestLength >= 3) {
                full = blockEncoder.tallyMatch(bestLength, offset - matchStart);
                final int end = offset + bestLength;
                while (++offset < end) {
                    // Positions within 2 bytes of position lack three bytes to hash, so they are
                    // not inserted.
                    if (offset < position - 2) {
                        insertString(data[offset], data[offset + 1],
                                data[offset + 2], offset);
                    }
                }
            } else {
                full = blockEncoder.tallyLiteral(data[offset++] & 0xFF);
            }
            if (full) {
                return true;
            }
        }
        // The final one or two bytes can't start a match and are emitted as literals.
        while (offset < position) {
            if (blockEncoder.tallyLiteral(data[offset++] & 0xFF)) {
                return true;
            }
        }
        return true;
    }

}
