/*
 * Reads and writes a DER SEQUENCE (tag 48) holding an object identifier and then one payload
 * object. Parsing follows that order and returns the offset reached as soon as either part is
 * incomplete.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class PacketCodec extends DerObject
{
	public ObjectIdentifier header = new ObjectIdentifier();
	public DerObject payload;

	public PacketCodec()
	{
		payload = new DerObject();
		tag = 48;
		payload.setCheckTag(false);
	}

	@Override
	public int readContent(byte[] data, int offset)
	{
		int pos = header.parse(data, offset);
		if (!header.complete) return pos;
		pos = payload.parse(data, pos);
		if (!payload.complete) return pos;
		// Keeps the tag byte actually read, so the payload is written back with that tag.
		payload.tag = payload.tagByte;
		pos = readEoc(data, pos);
		return pos;
	}

	@Override
	public void writeTo(BitWriter writer)
	{
		BitWriter b = new BitWriter();
		header.writeTo(b);
		payload.writeTo(b);
		// Both encodings go into a separate writer first, so the sequence tag wraps them together.
		b.tagNumber = 48;
		writer.writeRaw(b.encode());
	}
}
