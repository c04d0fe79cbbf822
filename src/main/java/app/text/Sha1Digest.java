/*
 * Computes a SHA-1 digest incrementally. update copies input into a 64-byte buffer and runs
 * processBlock whenever the buffer fills. finish pads the last block with the bit length and emits
 * the five state words as 20 big-endian bytes. The buffer, offset, length counters, state and
 * schedule are shared fields, so reset must run before reuse, and clone copies all of them.
 */
package app.text;

public class Sha1Digest extends Hash
{
  // Running hash value, seeded by reset()
  //
  public int[] hashValues = new int[20];

  /**
   * Number of bytes of the current block held in buffer; processBlock sets it back to 0.
   */
  public int bufferOffset = 0;
  public byte[] buffer = new byte[ 64 ];
  /**
   * Message length in bits, kept as a 64-bit value split into high and low ints; finish writes it
   * big-endian into the final block.
   */
  public int lengthHigh = 0;
  public int lengthLow = 0;
  /**
   * Set once finish has padded, so later finish calls return the same digest without padding
   * again.
   */
  public boolean finished = false;

  public static final int[] roundConstants = {0x5a827999, 0x6ed9eba1, 0x8f1bbcdc, 0xca62c1d6};

  public Sha1Digest()
  {
    // The inherited count is set to 160, the bit length of the 20-byte result.
    count = (20 * 8);
    reset();
  }

  public Object clone() {
    Sha1Digest r = new Sha1Digest();

    for (int i = 0; i < hashValues.length; i++) {
      r.hashValues[i] = hashValues[i];
    }

    r.bufferOffset = bufferOffset;
    for (int i = 0; i < buffer.length; i++) {
      r.buffer[i] = buffer[i];
    }

    r.lengthHigh = lengthHigh;
    r.lengthLow = lengthLow;
    r.finished = finished;

    for (int i = 0; i < words.length; i++) {
      r.words[i] = words[i];
    }

    return r;
  }

  // feed bytes into the digest
  //
  public void update(byte[] byteData, int offset, int size)
  {
    if (!Defaults.trackingEnabled) {
      throw new BerException( null, 0x2be,
        StringTable.decodeChars(
          "",
          19,
          19,
          91));
    }

    if (byteData == null)
    {
      throw new InvalidInputException(
        StringTable.decodeChars(
          "",
          38,
          4,
          105));
    }
    while (size > 0) {
      // Copies only what fits in the current block. For example, 100 bytes into an empty buffer
      // copy 64, process that block, then copy 36, leaving bufferOffset at 36 and lengthLow at
      // 800.
      int read = Math.min(size, 64 - bufferOffset);

      System.arraycopy(byteData, offset, buffer, bufferOffset, read);
      offset += read;
      size -= read;

      bufferOffset += read;
      int low = lengthLow + read * 8;
      if (lengthLow < 0 && low >= 0) {
        // Overflow occured; propagate to 64-bit value and check for
        // too-long messages
        lengthHigh++;
        if (lengthHigh == 0) {
          break;
        }
      }

      lengthLow = low;

      // a full block is buffered, compute hash
      if (bufferOffset == 64) {
        processBlock();
      }
    }
  }

  // Block is a 512-bit chunk of the data.
  public final void processBlock()
  {
    // Break block (or buffer) into 16 32-bit words, in big endian
    // order.
    //
    for (int i = 0; i < 16; i++)
    {
      // The masks undo the sign extension of Java bytes, so bytes 01 02 03 04 give 0x01020304.
      words[i] = ((buffer[(i * 4)] << 24) & 0xFF000000);
      words[i] |= ((buffer[(i * 4) + 1] << 16) & 0x00FF0000);
      words[i] |= ((buffer[(i * 4) + 2] << 8) & 0x0000FF00);
      words[i] |= (buffer[(i * 4) + 3] & 0x000000FF);
    }

    // Expand the 16 block words into the 80-word message schedule.
    //
    for (int i = 16; i < 80; i++)
    {
      // Each schedule word is the XOR of four earlier words, rotated left by one bit.
      int temp = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
      words[i] = (temp << 1) | (temp >>> 31);
    }

    // Initialize hash value for this chunk
    //
    int a = hashValues[0];
    int b = hashValues[1];
    int c = hashValues[2];
    int d = hashValues[3];
    int e = hashValues[4];


    int i = 0;

    for (; i < 20; i++)
    {
      // Rounds 0-19 use the choose function, rounds 20-39 and 60-79 use parity, and rounds 40-59
      // use majority; int addition wraps modulo 2^32, as SHA-1 requires.
      int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + words[i];
      temp += roundConstants[0];
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for (; i < 40; i++)
    {
      int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + words[i];

      temp = temp + roundConstants[1];
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for (; i < 60; i++)
    {
      int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + words[i];

      temp = temp + roundConstants[2];
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for (; i < 80; i++)
    {
      int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + words[i];

      temp = temp + roundConstants[3];
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    hashValues[0] += a;
    hashValues[1] += b;
    hashValues[2] += c;
    hashValues[3] += d;
    hashValues[4] += e;

    // reset buffer pointer
    bufferOffset = 0;
  }

  public byte[] finish()
  {
    if (!Defaults.trackingEnabled) {
      throw new BerException( null, 0x2be,
        StringTable.decodeChars(
          "",
          0,
          19,
          59));
    }

    // If a message is shorter than 448bits (56bytes) then we can
    // pad the buffer now
    //
    if (!finished) {
      // Past byte 55 there is no room for the 0x80 marker plus the 8-byte length. The marker's
      // block is processed, and a second, zeroed block carries the length. For example, offset 60
      // puts 0x80 at byte 60 and zeros at bytes 61-63.
      if (bufferOffset > 55) {
        buffer[bufferOffset++] = (byte) (1 << 7);

        while (bufferOffset < 64) {
          buffer[bufferOffset++] = 0;
        }
        processBlock();

        while (bufferOffset < 56) {
          buffer[bufferOffset++] = 0;
        }
      } else {
        buffer[bufferOffset++] = (byte) (1 << 7);

        while (bufferOffset < 56) {
          buffer[bufferOffset++] = 0;
        }
      }

      buffer[56] = (byte) (lengthHigh >>> 24);
      buffer[57] = (byte) (lengthHigh >>> 16);
      buffer[58] = (byte) (lengthHigh >>> 8);
      buffer[59] = (byte) (lengthHigh);

      buffer[60] = (byte) (lengthLow >>> 24);
      buffer[61] = (byte) (lengthLow >>> 16);
      buffer[62] = (byte) (lengthLow >>> 8);
      buffer[63] = (byte) (lengthLow);

      processBlock();

      // clear message
      for (int i = 0; i < buffer.length; i++) {
        buffer[i] = 0;
      }

      // clear length fields
      lengthLow = 0;
      lengthHigh = 0;

      finished = true;
    }

    // return digest
    result = new byte[20];
    for (int i = 0; i < result.length; i++) {
      // Byte i comes from state word i/4, most significant byte first; i=5 yields bits 16-23 of
      // hashValues[1].
      result[i] = (byte) (hashValues[i >>> 2] >>> ((3 - (i & 3)) * 8));
    }

    return result;
  }

  public void reset()
  {
    lengthLow = 0;
    lengthHigh = 0;
    bufferOffset = 0;

    // Words 0..4 are set to the initial hash values
    hashValues[0] = 0x67452301;
    hashValues[1] = 0xefcdab89;
    hashValues[2] = 0x98badcfe;
    hashValues[3] = 0x10325476;
    hashValues[4] = 0xc3d2e1f0;

    finished = false;
  }

  /**
   * 80-entry message schedule that processBlock fills; clone copies it too.
   */
  public int[] words = new int[80];
}
