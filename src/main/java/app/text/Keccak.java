/*
 * Computes a sponge hash over 64-bit lanes. update buffers input and hands whole blocks to
 * absorbBlocks, which XORs each block into a 5x5 lane state and runs 24 permutation rounds. finish
 * pads the last partial block, absorbs it and reads count/8 output bytes from the lanes that input
 * was XORed into. The state, buffer and bufferPos fields carry the running state from one call to
 * the next, and reset, which the constructor calls, clears them. clone and copyTo duplicate that
 * state so a copy can be finished separately.
 */
package app.text;

/**
 * The Keccak hash function.
 */
public class Keccak extends Hash {

   /** Round constants */
   public static final long[] ROUND_CONSTANTS = {
      0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
      0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
      0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
      0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
      0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
      0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
   };

   /** Rotation offsets */
   public static final long[][] ROTATION_OFFSETS = {
      {0, 36, 3, 41, 18}, {1, 44, 10, 45, 2}, {62, 6, 43, 15, 61}, {28, 55, 25, 21, 56}, {27, 20, 39, 8, 14}
   };

   /** Current state */
   public long[][] state = null;

   /** Current unprocessed bytes */
   public byte[] buffer = null;

   /** Current position in unprocessed bytes */
   public int bufferPos = 0;

   /** Block size in bytes */
   public int blockSize;

   /** Selects the domain byte 0x01 instead of 0x06 */
   public boolean sha3Padding;

   /**
    * With these defaults the output is 512 bits, and each 72-byte block fills 9 of the 25 lanes;
    * reset allocates the state and buffer that update and finish write into.
    */
   public Keccak() {
      count = 512;
      blockSize = 72;
      sha3Padding = false;
      reset();
   }

   /**
    * Returns a remainder from 0 to |b|-1 even where Java's % is negative, and a negative b is
    * handled by negating both operands. Example: positiveMod(-1, 5) gives -1 % 5 = -1, then -1 + 5
    * = 4.
    */
   public static int positiveMod(int a, int b) {
      if (b < 0) {
         return positiveMod(-a, -b);
      }
      int m = a % b;
      return m < 0 ? m + b : m;
   }

   @Override
   public Object clone() {
      Keccak copy = new Keccak();
      copyTo(copy);
      return copy;
   }

   @Override
   public void update(byte[] input, int index, int length) {
      if (input == null) {
         throw new InvalidInputException(ThreeDsUtils.decodeChars("", 0, 4, 58));
      }

      // Input shorter than the free space only goes into the buffer. Example with blockSize 72,
      // bufferPos 10 and length 200: 62 bytes complete the buffer and it is absorbed, 138 remain,
      // one 72-byte block is absorbed from the input, and the last 66 bytes become the new buffer.
      int freeSpace = blockSize - bufferPos;
      if (length < freeSpace) {
         System.arraycopy(input, index, buffer, bufferPos, length);
         bufferPos += length;
         return;
      }

      if (bufferPos > 0) {
         System.arraycopy(input, index, buffer, bufferPos, freeSpace);
         absorbBlocks(buffer, blockSize);
      } else {
         freeSpace = 0;
      }

      int remaining = length - freeSpace;
      if (remaining >= blockSize) {
         // Rounds down to whole blocks, because absorbBlocks rejects any length that is not a
         // multiple of blockSize.
         int block = remaining - remaining % blockSize;
         byte[] buf = new byte[block];
         System.arraycopy(input, index + freeSpace, buf, 0, block);
         absorbBlocks(buf, block);
      }

      bufferPos = remaining % blockSize;
      if (bufferPos > 0) {
         System.arraycopy(input, index + length - bufferPos, buffer, 0, bufferPos);
      }
   }

   @Override
   public byte[] finish() {
      byte[] curr = buffer;
      // After update, bufferPos is always below blockSize, so this equals blockSize: for bufferPos
      // 10 it is one 72-byte block.
      int capacity = bufferPos + blockSize - bufferPos % blockSize;
      byte[] buffer = new byte[capacity];
      System.arraycopy(curr, 0, buffer, 0, bufferPos);
      // True only when bufferPos is blockSize - 1 (71 here), so a single byte must hold both the
      // domain bits and the final bit, hence 0x81 or 0x86.
      if (bufferPos % blockSize > (blockSize - 2)) {
         // Only one byte left in the block: domain and final padding bits share it.
         buffer[bufferPos] = sha3Padding ? (byte) 0x81 : (byte) 0x86;
      } else {
         // Domain separation byte
         buffer[bufferPos] = sha3Padding ? (byte) 0x01 : (byte) 0x06;
         buffer[buffer.length - 1] = (byte) 0x80;
      }

      absorbBlocks(buffer, blockSize);

      // Lanes are visited with x outer and kept only while x*5+y is below blockSize/8. Each lane
      // is emitted low byte first, so the 9 lanes give 72 bytes, of which the first 64 are kept.
      result = new byte[count / 8];
      int index = 0;
      for (int x = 0; x < 5; ++x) {
         for (int y = 0; y < 5; ++y) {
            if (x * 5 + y >= blockSize / 8) {
               continue;
            }

            long tmp = state[y][x];
            for (int z = 0; z < 8; ++z) {
               if (index < count / 8) {
                  result[index++] = (byte)tmp;
                  tmp >>= 8;
               }
            }
         }
      }
      return result;
   }

   public void copyTo(Keccak copy) {
      for (int y = 0; y < 5; ++y) {
         for (int x = 0; x < 5; ++x) {
            copy.state[y][x] = state[y][x];
         }
      }
      System.arraycopy(buffer, 0, copy.buffer, 0, buffer.length);
      copy.bufferPos = bufferPos;
      copy.blockSize = blockSize;
      copy.count = count;
      copy.sha3Padding = sha3Padding;
   }

   /**
    * A len that is not a multiple of blockSize throws BerException before the state is touched;
    * each block is read as blockSize/8 little-endian words.
    */
   public void absorbBlocks(byte[] blocks, int len) {
      if (len % blockSize != 0) {
         throw new BerException(null, 0, ThreeDsUtils.decodeChars("", 4, 64, 18));
      }

      int wordSize = blockSize / 8;
      //the actual 'absorbing' phase
      for (int blockStart = 0; blockStart < len / blockSize; ++blockStart) {
         //--XOR--
         for (int y = 0; y < 5; ++y) {
            for (int x = 0; x < 5; ++x) {
               // Word w of a block goes to lane state[w % 5][w / 5]; with 9 words per block, the
               // other 16 lanes receive no input.
               int cell = x + 5 * y;
               if (cell >= wordSize) {
                  continue;
               }

               // Byte 0 is the least significant, and & 0xff keeps the sign of a negative byte
               // from filling the higher bits.
               state[x][y] ^= ((long) blocks[(blockStart * wordSize + cell) * 8 + 7] & 0xff) << 56
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 6] & 0xff) << 48
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 5] & 0xff) << 40
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 4] & 0xff) << 32
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 3] & 0xff) << 24
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 2] & 0xff) << 16
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 1] & 0xff) << 8
                     | ((long) blocks[(blockStart * wordSize + cell) * 8 + 0] & 0xff);
            }
         }

         // Keccak-f permutation
         long[][] a = state;
         for (int round = 0; round < 24; ++round) {
            long rnd = ROUND_CONSTANTS[round];
            long[] c = new long[5];
            long[] d = new long[5];
            long[][] b = new long[5][];
            for (int i = 0; i < 5; ++i) {
               b[i] = new long[5];
            }

            // Theta
            for (int x = 0; x < 5; ++x) {
               c[x] = (a[x][0] ^ a[x][1] ^ a[x][2] ^ a[x][3] ^ a[x][4]);
            }
            for (int x = 0; x < 5; ++x) {
               d[x] = c[(x + 4) % 5] ^ (c[(x + 1) % 5] << 1 | (c[(x + 1) % 5] >>> 63));
            }
            for (int x = 0; x < 5; ++x) {
               for (int y = 0; y < 5; ++y) {
                  a[y][x] ^= d[y];
               }
            }

            // Rho and Pi
            for (int x = 0; x < 5; ++x) {
               for (int y = 0; y < 5; ++y) {
                  // For offset 0, Java masks the shift by 64 down to 0, so both halves equal the
                  // lane and the OR leaves it unchanged.
                  b[x][positiveMod(3 * x + y * 2, 5)] = (a[y][x] << ROTATION_OFFSETS[y][x])
                        | (a[y][x] >>> (64 - ROTATION_OFFSETS[y][x]));
               }
            }

            // Chi
            for (int y = 0; y < 5; ++y) {
               for (int x = 0; x < 5; ++x) {
                  // Reads only from b, which holds all of the rho and pi output, so overwriting a
                  // here cannot change later lanes of this step.
                  a[y][x] = b[y][x] ^ ((~b[positiveMod(y + 1, 5)][x]) & b[positiveMod(y + 2, 5)][x]);
               }
            }

            // Iota
            a[0][0] ^= rnd;
         }
      }
   }

   /**
    * Reset state.
    */
   @Override
   public void reset() {
      bufferPos = 0;
      state = new long[5][];
      for (int x = 0; x < state.length; ++x) {
         state[x] = new long[5];
      }
      buffer = new byte[144];
   }
}
