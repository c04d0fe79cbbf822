/*
 * Encrypts or decrypts one message with a keystream from keyDeriver and authenticates it with a
 * Poly1305 MAC. Callers set key, nonce, AAD and counter through setParameters, call setNoPadding
 * after any reset if wanted, then call doFinal. doFinal runs update over the slice and then
 * finishes the tag. The first update derives the MAC keys from the first 64-byte keystream block
 * and absorbs the AAD, moving state from 0 to 2. doFinal returns state to 0, so the next message
 * derives MAC keys again from the same fields.
 */
package app.text;

public class AeadCipher2 {

	public KeyDeriver keyDeriver;
	public Poly1305Engine mac;
	/**
	 * 0 means MAC keys not yet derived, 1 means AAD absorbed, and 2 means data may be processed;
	 * doFinal requires 2 after its update.
	 */
	public int state;
	/**
	 * Counts the bytes passed through update and becomes the second length block in doFinal; only
	 * reset and setKeyMaterial zero it.
	 */
	public long dataLength;
	public boolean encrypting;
	public byte tag[];
	public int tagBits;
	public byte nonce[];
	public byte aad[];
	public byte key[];
	public long counter;
	/**
	 * When true, skips the zero padding of AAD and data and the two trailing length blocks.
	 */
	public boolean noPadding;

	public AeadCipher2() {
		this.keyDeriver = new KeyDeriver();
		this.mac = new Poly1305Engine();
		this.state = 0;
		this.dataLength = 0;
		this.encrypting = true;
		this.tagBits = 128;
		this.nonce = null;
		this.aad = null;
		this.key = null;
		this.counter = 0;
		this.noPadding = false;
		reset();
	}

	/**
	 * reset clears this flag, including the reset inside the constructor, so set it after any
	 * reset.
	 */
	public void setNoPadding(boolean noPadding) {
		this.noPadding = noPadding;
	}

	/**
	 * Writes value as eight little-endian bytes, low 32 bits first; for example 300 (0x12C) gives
	 * 2C 01 00 00 00 00 00 00. The bytes land in out only when out holds at least 8 bytes.
	 */
	public static void encodeLengths(byte out[], long value) {
		int high = (int) (value >> 32);
		byte[] buffer;
		int part;
		int index;
		if (out.length >= 8) {
			buffer = out;
			for (index = 0; index < 4; index++) {
				part = (int) (value >> (0 * 8 + index * 8));
				buffer[0 + index] = (byte) (part & 0xff);
			}
			for (index = 0; index < 4; index++) {
				part = high;
				buffer[4 + index] = (byte) (part >> (0 * 8 + index * 8));
			}
		} else {
			buffer = new byte[8];
			for (index = 0; index < 4; index++) {
				part = (int) (value >> (0 * 8 + index * 8));
				buffer[0 + index] = (byte) (part & 0xff);
			}
			for (index = 0; index < 4; index++) {
				part = high;
				buffer[4 + index] = (byte) (part >> (0 * 8 + index * 8));
			}
		}
	}

	/**
	 * Restores constructor defaults, including null key, nonce and aad, so setParameters must
	 * follow before update; always returns 0.
	 */
	public int reset() {
		this.keyDeriver.reset();
		this.mac.reset();
		this.state = 0;
		this.dataLength = 0;
		this.encrypting = true;
		tag = new byte[16];
		this.tagBits = 128;
		this.nonce = null;
		this.aad = null;
		this.key = null;
		this.counter = 0;
		this.noPadding = false;
		return 0;
	}

	/**
	 * Replaces nonce, AAD and tag for a new message but keeps key, counter and direction. It
	 * zeroes dataLength and state, so the next update derives the MAC keys again.
	 */
	public void setKeyMaterial(byte nonce[], byte aad[], byte tag[], int tagBits) {
		this.nonce = nonce;
		this.aad = aad;
		this.tag = tag;
		this.tagBits = tagBits;
		this.keyDeriver.reset();
		this.mac.reset();
		this.dataLength = 0;
		this.state = 0;
	}

	/**
	 * Leaves state and dataLength untouched, so keys are derived again only if state is not
	 * already 2.
	 */
	public void setParameters(byte key[], byte nonce[], byte aad[], byte tag[], int tagBits, long counter, boolean encrypting) {
		this.key = key;
		this.nonce = nonce;
		this.aad = aad;
		this.tag = tag;
		this.tagBits = tagBits;
		this.counter = counter;
		this.encrypting = encrypting;
		this.mac.reset();
	}

	public byte[] doFinal(byte input[], int offset, int length) {
		try {
			byte[] expectedTag = this.tag;
			boolean encrypting = this.encrypting;

			// Rejects a slice that runs past the end of input before anything is copied.
			if ((offset + length) > input.length) {
				throw new Exception(StringTable.decodeChars("", 18, 58, 94));
			}

			byte[] data = new byte[length];
			System.arraycopy(input, offset, data, 0, length);
			// update works on this copy, so input is left as it was and the copy is what gets
			// returned.
			byte[] output = update(data, encrypting);

			if (this.state != 2) {
				throw new CryptoException(StringTable.decodeChars("", 76, 17, 103));
			}

			// Pads the data to a 16-byte boundary, then appends the AAD length and the data length
			// as 8-byte blocks; for example, 20 data bytes give remainder 4 and add 12 zero bytes.
			if (!this.noPadding) {
				byte[] lengthBlock = new byte[8];
				int remainder = (int) (this.dataLength % 16L);
				if (remainder > 0) {
					int padLength = 16 - remainder;
					byte[] padding = new byte[padLength];
					this.mac.update(padding, 0, padLength);
				}
				encodeLengths(lengthBlock, this.aad.length);
				this.mac.update(lengthBlock, 0, 8);
				encodeLengths(lengthBlock, this.dataLength);
				this.mac.update(lengthBlock, 0, 8);
			}

			// Finish the MAC: pad and process the last partial block, reduce h modulo 2^130 - 5, add s
			Poly1305Engine engine = this.mac;
			int[] reduced = new int[5];
			// A partly filled buffer gets a marker byte of 1 and zeros up to 16 bytes before its
			// final block is processed.
			int buffered = engine.bufferOffset;
			if (buffered > 0) {
				byte[] buffer = engine.buffer;
				int position = buffered + 1;
				engine.bufferOffset = position;
				buffer[buffered] = 1;
				for (; position < 16; position++) {
					engine.buffer[position] = 0;
				}
				engine.processBlock(engine.buffer, 16, 0, 0, engine);
			}
			int[] h = engine.h;
			// Adds 5 to h across 32-bit limbs with carries. If bit 130 is then set (reduced[4] >>
			// 2 is 1), h was at least 2^130 - 5, and the low 128 bits of h + 5 equal h - (2^130 -
			// 5). For example, h = 2^130 - 3 gives h + 5 = 2^130 + 2, so the value 2 is used.
			long sum0 = (h[0] & 0xffffffffL) + 5L;
			reduced[0] = (int) sum0;
			long sum1 = (h[1] & 0xffffffffL) + (sum0 >> 32);
			reduced[1] = (int) sum1;
			long sum2 = (h[2] & 0xffffffffL) + (sum1 >> 32);
			reduced[2] = (int) sum2;
			long sum3 = (h[3] & 0xffffffffL) + (sum2 >> 32);
			reduced[3] = (int) sum3;
			reduced[4] = h[4] + (int) (sum3 >> 32);
			// mask is all ones when reduction applies and zero otherwise, so the choice between h
			// and reduced is made without a branch.
			int mask = 0 - (reduced[4] >> 2);
			reduced[0] &= mask;
			reduced[1] &= mask;
			reduced[2] &= mask;
			reduced[3] &= mask;
			int keep = ~mask;
			h[0] = h[0] & keep | reduced[0];
			h[1] = h[1] & keep | reduced[1];
			h[2] = h[2] & keep | reduced[2];
			h[3] = keep & h[3] | reduced[3];
			// Adds s modulo 2^128; the carry out of h[3] is dropped and h[4] is not read again.
			long h0 = h[0] & 0xffffffffL;
			int[] s = engine.s;
			long total0 = h0 + (s[0] & 0xffffffffL);
			h[0] = (int) total0;
			long total1 = (h[1] & 0xffffffffL) + (total0 >> 32) + (s[1] & 0xffffffffL);
			h[1] = (int) total1;
			long total2 = (h[2] & 0xffffffffL) + (total1 >> 32) + (s[2] & 0xffffffffL);
			h[2] = (int) total2;
			h[3] = (int) ((h[3] & 0xffffffffL) + (total2 >> 32) + (s[3] & 0xffffffffL));
			// Serializes h[0..3] as 16 little-endian bytes into engine.output, which the checks
			// below read.
			byte[] computedTag = new byte[16];
			int word = 0;
			int outIndex = 0;
			while (outIndex < 16) {
				computedTag[outIndex++] = (byte) (h[word] & 0xff);
				computedTag[outIndex++] = (byte) (h[word] >> 8 & 0xff);
				computedTag[outIndex++] = (byte) (h[word] >> 16 & 0xff);
				computedTag[outIndex++] = (byte) (h[word] >> 24 & 0xff);
				word++;
			}
			engine.output = computedTag;

			// Decryption needs a non-empty expected tag and compares it in constant time. A
			// mismatch raises BerException code 2001, so the computed plaintext is never returned.
			if (!encrypting) {
				if (expectedTag == null || expectedTag.length == 0) {
					throw new CryptoException(StringTable.decodeChars("", 93, 15, 45));
				}
				if (!AliasUtil.constantTimeEquals(expectedTag, this.mac.output)) {
					throw new BerException(null, 2001, StringTable.decodeChars("", 108, 38, 58));
				}
			} else {
				// Encryption copies the first tagBits / 8 bytes of the computed tag and allocates
				// the array if none was given; 128 bits gives 16 bytes.
				if (this.tag == null) {
					this.tag = new byte[this.tagBits / 8];
				}
				System.arraycopy(this.mac.output, 0, this.tag, 0, this.tagBits / 8);
			}

			// Returning to state 0 makes the next update derive the MAC keys again.
			this.state = 0;
			return output;
		} catch (Throwable thrown) {
			// Rethrows any throwable unchanged, including the checked Exception above, without
			// declaring it.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Key setup runs only while state is not 2, so several updates before doFinal continue one
	 * message.
	 */
	public final byte[] update(byte data[], boolean encrypting) throws CryptoException {
		if (this.state != 2) {
			byte[] key = this.key;
			byte[] nonce = this.nonce;
			long counter = this.counter;

			// The keystream block at counter supplies r from bytes 0 to 15 and s from bytes 16 to
			// 31. Data is then processed from where keyDeriver stands after this block.
			byte[] block0 = new byte[64];
			this.keyDeriver.init(key, nonce, counter);
			this.keyDeriver.process(block0);
			this.mac.loadKey(block0, 0, 16, this.mac.r);
			this.mac.loadKey(block0, 16, 16, this.mac.s);
			// Clamp r as Poly1305 requires
			int[] r = this.mac.r;
			r[0] &= 0xfffffff;
			r[1] &= 0xffffffc;
			r[2] &= 0xffffffc;
			r[3] = 0xffffffc & r[3];
			this.state = 0;

			byte[] tmpData = this.aad;
			// aad must be non-null here; an empty array adds nothing and needs no padding.
			int remainder = tmpData.length % 16;
			this.mac.update(tmpData, 0, tmpData.length);
			if (remainder > 0 && !this.noPadding) {
				byte[] padding = new byte[16 - remainder];
				this.mac.update(padding, 0, padding.length);
			}
			this.state = 1;
		}

		if (this.state == 1) {
			this.state = 2;
		}
		if (this.state != 2) {
			throw new CryptoException(StringTable.decodeChars("", 0, 18, 103));
		}

		// A null chunk counts as empty, so it still completes key setup.
		if (data == null) {
			data = new byte[0];
		}
		this.dataLength += (long) data.length;
		// Encryption runs keyDeriver before the MAC and decryption runs it after, so the MAC
		// always sees ciphertext. The array returned is the one passed to keyDeriver.process.
		if (encrypting) {
			this.keyDeriver.process(data);
			this.mac.update(data, 0, data.length);
			return data;
		}
		this.mac.update(data, 0, data.length);
		this.keyDeriver.process(data);
		return data;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
