/*
 * Holds three long values as a record whose type is 4 and moves them through a PacketBuffer.
 * writeTo emits a tag byte and then the values, while readFrom reads only the values.
 */
package app.text;

import app.ui.MiscUtils;
import nts.PacketBuffer;

public class LongTriple extends Record4 {

	public long firstValue;
	public long secondValue;
	public long thirdValue;

	public LongTriple() {
		type = 4;
	}

	public LongTriple(long firstPos, long secondPos, long thirdPos) {
		type = 4;
		firstValue = firstPos;
		secondValue = secondPos;
		thirdValue = thirdPos;
	}

	@Override
	public void readFrom(PacketBuffer inputStream) {
		// Values are read in the same order writeTo writes them, without reading the leading tag
		// byte.
		firstValue = inputStream.readSizedLong((int[]) null);
		secondValue = inputStream.readSizedLong((int[]) null);
		thirdValue = inputStream.readSizedLong((int[]) null);
	}

	@Override
	public void writeTo(PacketBuffer outputStream) {
		// This tag byte matches the type set by both constructors.
		outputStream.writeByte((byte) 4);
		outputStream.writeLength(firstValue);
		outputStream.writeLength(secondValue);
		outputStream.writeLength(thirdValue);
	}

	@Override
	public String toString() {
		// Labels from StringTable come before each value, and MiscUtils appends the third value.
		return MiscUtils.appendLong(new StringBuilder().append(StringTable.decodeChars("", 59, 25, 25)).append(firstValue).append(StringTable.decodeChars("", 84, 16, 79)).append(secondValue).append(StringTable.decodeChars("", 100, 13, 57)), thirdValue, "");
	}
}
