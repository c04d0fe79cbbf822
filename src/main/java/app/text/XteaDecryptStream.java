/*
 * Transforms the whole work buffer with four key words loaded once by TextCodec.loadKey. Modes 3
 * and 4 pass the buffer to TextCodec.processBlock; every other mode runs the XXTEA decryption
 * inline, with the words updated in place.
 */
package app.text;

public class XteaDecryptStream extends BlockCipherMode3 {

	public int[] keyWords;

	public XteaDecryptStream(byte[] key, byte[] block, int mode, int padding, int blockSize) {
		super(block, block.length, block.length, mode, padding, blockSize);
		TextCodec.loadKey(key, this.keyWords = new int[4]);
		this.initialized = true;
	}

	@Override
	public void encryptBlock() {
		if (this.mode != 4 && this.mode != 3) {
			// XXTEA decryption of the whole buffer
			byte[] data = this.workBuffer;
			int[] key = this.keyWords;
			// Needs at least 4 bytes, since zero words makes the division throw
			// ArithmeticException; bytes past the last multiple of 4 are left untouched.
			int wordCount = data.length >>> 2;
			// The number of rounds is 6 + 52/wordCount, for example 8 bytes give 2 words and 32
			// rounds. sum starts at rounds times the XXTEA delta, with int overflow wrapping, and
			// falls by delta each round until it reaches 0.
			int sum = (52 / wordCount + 6) * -1640531527;
			int[] words = new int[wordCount];

			for (int index = 0; index < wordCount; ++index) {
				words[index] = TextCodec.readInt(data, index * 4);
			}

			int next = words[0];

			for (; sum != 0; sum -= -1640531527) {
				int keyIndex = sum >>> 2 & 3;

				int position;
				int last = position = wordCount - 1;
				// Words go from last down to 1, each combined with its left neighbour and the
				// already updated word to its right, held in next.
				for (; position > 0; position--) {
					int previous = words[position - 1];
					words[position] -= (next ^ sum) + (key[position & 3 ^ keyIndex] ^ previous) ^ (previous >>> 5 ^ next << 2) + (next >>> 3 ^ previous << 4);
					next = words[position];
				}

				int previous = words[last];
				// Word 0 wraps around and uses the last word as its left neighbour; position is 0
				// at this point.
				words[0] -= (next ^ sum) + (key[keyIndex ^ position & 3] ^ previous) ^ (previous >>> 5 ^ next << 2) + (next >>> 3 ^ previous << 4);
				next = words[0];
			}

			for (int index = 0; index < wordCount; ++index) {
				// Writes the words back into the same buffer at the offsets they were read from.
				TextCodec.writeInt(words[index], data, index * 4);
			}
		} else {
			TextCodec.processBlock(this.workBuffer, this.keyWords);
		}

	}
}
