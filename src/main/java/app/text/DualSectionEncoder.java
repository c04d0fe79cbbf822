/*
 * Reads and writes an element with tag 48 made of two string fields in fixed order, leftChunk then
 * rightChunk, each written under its own tag into an inner writer whose encoding is emitted whole.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class DualSectionEncoder extends DerObject {

	public StringField leftChunk = new StringField();
	public StringField rightChunk = new StringField();

	public DualSectionEncoder() {
		tag = 48;
	}

	@Override
	public int readContent(byte[] p_data, int p_offset) {
		int i;
		i = leftChunk.parse(p_data, p_offset);
		// An incomplete field stops parsing and returns its offset, so readEoc runs only once both
		// fields are complete.
		if (!leftChunk.complete) {
			return i;
		}
		i = rightChunk.parse(p_data, i);
		if (!rightChunk.complete) {
			return i;
		}
		return readEoc(p_data, i);
	}

	@Override
	public void writeTo(BitWriter p_writer) {
		BitWriter inner = new BitWriter();
		String encoding = AliasUtil.encoding;
		inner.writeTagged(leftChunk.text.getBytes(), leftChunk.tag);
		inner.writeTagged(rightChunk.text.getBytes(), rightChunk.tag);

		inner.tagNumber = tag;
		p_writer.writeRaw(inner.encode());
	}
}
