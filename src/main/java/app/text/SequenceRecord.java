/*
 * Keeps one long position in step with the box's raw data: parsing reads it out of the data, and
 * reset writes it back in.
 */
package app.text;

import nts.PacketBuffer;

public class SequenceRecord extends Box {

	/** The position. */
	public long position = -1;

	/**
	 * Sequence record.
	 */
	public SequenceRecord() {
		super();
		size = 3;
	}

	@Override
	public String toString() {
		String s = "";
		s += "" + "" + StringTable.decodeChars("", 915, 26, 103) + data.length
				+ StringTable.decodeChars("", 941, 10, 13) + position
				+ "";
		return s + "" + "";
	}

	@Override
	public void onParsed() {
		PacketBuffer u = new PacketBuffer(data);
		this.position = u.readSizedLong((int[]) null);
	}

	@Override
	public void reset() {
		// Encodes only the position into a fresh buffer, which then becomes the box data.
		PacketBuffer u = new PacketBuffer();
		u.writeLength(position);
		setData(u.toByteArray());
	}
}
