/*
 * Configures BlockCipherMode and transforms each work buffer with AudioCodecB.processWords, using
 * 32 key words expanded from the key once at construction.
 */
package app.text;

public class XteaBlockStream extends BlockCipherMode {
	public int[] keyWords;

	public XteaBlockStream(byte[] key, byte[] block, int mode, int padding, int blockSize) {
		super(block, 8, 8, mode, padding, blockSize);
		AudioCodecB.expandKey(key, 0, this.keyWords = new int[32]);
		this.initialized = true;
	}

	@Override
	public void encryptBlock() {
		AudioCodecB.processWords(this.workBuffer, this.keyWords);
	}
}
