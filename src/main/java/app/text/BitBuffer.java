/*
 * Packs variable-width bit codes, lowest bit first, into a growable byte array and lets a consumer
 * drain the bytes in chunks. writeBits gathers bits in bitBuffer and moves every full 16 bits out
 * as two little-endian bytes. flush pads leftover bits to whole bytes, and read hands out bytes
 * between readPos and writePos. Call flush before the last read, or trailing bits stay in
 * bitBuffer.
 */
package app.text;

public class BitBuffer {
	public int readPos;

	public int bitCount;

	public int writePos;

	public int bitBuffer;

	public byte[] buffer;

	public int limit;

	public BitBuffer() {
		// The 20 spare bytes above limit hold the two bytes writeBits stores after its bounds
		// check.
		this.buffer = new byte[33068];
		this.limit = 33048;
	}

	public void grow() {
		int newLength = this.buffer.length * 2;
		byte[] grown = new byte[newLength];
		System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
		this.buffer = grown;
		// Doubling keeps the same headroom, for example 33068 becomes 66136 with limit 66116.
		this.limit = newLength - 20;
	}

	public boolean isEmpty() {
		return this.writePos == 0;
	}

	public int read(byte[] target, int offset, int maxLength) {
		if (this.bitCount >= 8) {
			// Moves one whole pending byte out first, so read can return it before any flush.
			this.buffer[this.writePos++] = (byte) this.bitBuffer;
			this.bitBuffer >>>= 8;
			this.bitCount -= 8;
		}

		int count = Math.min(maxLength, this.writePos - this.readPos);
		System.arraycopy(this.buffer, this.readPos, target, offset, count);
		this.readPos += count;
		// Once everything is drained, both positions return to 0 and the array is reused from its
		// start.
		if (this.readPos == this.writePos) {
			this.writePos = 0;
			this.readPos = 0;
		}

		return count;
	}

	public void flush() {
		if (this.writePos == this.buffer.length) {
			this.grow();
		}

		// Pads the leftover bits with zero bits, for example bitCount 10 writes two bytes.
		if (this.bitCount > 0) {
			this.buffer[this.writePos++] = (byte) this.bitBuffer;
		}

		if (this.bitCount > 8) {
			this.buffer[this.writePos++] = (byte) (this.bitBuffer >> 8);
		}

		this.bitCount = 0;
		this.bitBuffer = 0;
	}

	// Appends the bits of value; every complete 16-bit word is moved into the byte buffer.
	public void writeBits(int value, int bits) {
		// Callers keep value within bits and bits at most 16, so bitCount stays below 16 between
		// calls.
		this.bitBuffer |= value << this.bitCount;
		this.bitCount += bits;
		if (this.bitCount >= 16) {
			if (this.writePos > this.limit) {
				this.grow();
			}

			this.buffer[this.writePos++] = (byte) this.bitBuffer;
			this.buffer[this.writePos++] = (byte) (this.bitBuffer >> 8);
			this.bitBuffer >>>= 16;
			this.bitCount -= 16;
		}

	}
}
