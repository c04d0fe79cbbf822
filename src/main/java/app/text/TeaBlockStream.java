/*
 * Runs a BlockCipherMode3 stream whose work buffer is transformed by a CipherCore, set up from
 * key, block, nonce, rounds and counter. The stream is marked streaming and initialized from
 * construction.
 */
package app.text;

public class TeaBlockStream extends BlockCipherMode3 {
	public CipherCore cipher;

	public TeaBlockStream(byte[] key, byte[] block, int mode, int padding, long nonce, int rounds, int counter) {
		super(block, 64, 64, mode, padding, 64);
		(this.cipher = new CipherCore()).init(key, block, nonce, rounds, counter);
		this.streaming = true;
		this.initialized = true;
	}

	@Override
	public void encryptBlock() {
		this.cipher.process(this.workBuffer);
	}
}
