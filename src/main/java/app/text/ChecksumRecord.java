/*
 * Holds one long checksum as a Box payload: onParsed reads it from the data bytes, reset writes it
 * back into the data, and toString reports the payload length and checksum.
 */
package app.text;

import nts.PacketBuffer;

public class ChecksumRecord extends Box {

	/**
	 * Stays -1 until onParsed or a caller sets it.
	 */
	public long checksum = -1L;

	public ChecksumRecord() {
		size = 13L;
	}

	@Override
	public String toString() {
		String s = StringTable.decodeChars("", 1155, 25, 14) + data.length + StringTable.decodeChars("", 1180, 10, 40) + checksum
				+ "";
		return "" + s;
	}

	@Override
	public void onParsed() {
		checksum = new PacketBuffer(data).readSizedLong((int[]) null);
	}

	@Override
	public void reset() {
		// Re-encode the checksum into the record's payload
		PacketBuffer buffer = new PacketBuffer();
		buffer.writeLength(checksum);
		setData(buffer.toByteArray());
	}
}
