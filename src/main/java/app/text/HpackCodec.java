package app.text;

import java.util.Objects;
import java.util.Vector;

// Header block codec working against a static and a dynamic header table
public class HpackCodec {
	public LogBuffer errorSink = null;
	public HeaderTable staticTable = new HeaderTable(false);
	public HeaderTable dynamicTable = new HeaderTable(true);
	public long windowSize = 0L;

	public void decodeHeaders(byte[] headers, Vector result, long index, DataBuffer buffer) {
		DataBuffer input = new DataBuffer( headers);
		long calcValue = readInteger( input, 8);
		byte haveHuffman = (byte) ((input.data[ input.position] & 0xff & 0x80) >> 7);
		long stringLength = readInteger( input, 7);
		long effectiveWindowSize = this.windowSize / 32L;
		long itemsToStore = 2L * effectiveWindowSize;
		long newItemIndex = 0L;
		if( calcValue != 0L) {
			if( calcValue > itemsToStore) {
				throw new ProtocolException( null, 512,
						Common.encodeText2("", 1190, 35, 36));
			}
			Objects.requireNonNull(dynamicTable);
			long newLookupIndex = effectiveWindowSize + dynamicTable.entries.size();
			/* Reconstruct the full index from its value modulo the doubled entry count */
			newItemIndex = newLookupIndex / itemsToStore * itemsToStore + calcValue - 1L;
			if( newItemIndex > newLookupIndex) {
				if( newItemIndex <= itemsToStore) {
					throw new ProtocolException( null, 512,
							Common.encodeText2("", 1225, 35, 50));
				}
				newItemIndex -= itemsToStore;
			}
			if ( newItemIndex == 0L) {
				throw new ProtocolException( null, 512,
						Common.encodeText2("", 1260, 35, 96));
			}
		}
		long calcIndex;
		if( haveHuffman == 0) {
			calcIndex = newItemIndex + stringLength;
		} else {
			calcIndex = newItemIndex - stringLength - 1L;
		}
		boolean doCommit = false;
		while( input.remaining() > 0) {
			if( (input.data[input.position] & 0x80) == 0x80) {
				/* Indexed field; the 0x40 bit selects the static table */
				boolean itemStaticFlag = (input.data[input.position] & 0x40) == 0x40;
				long partialReferenceIndex = readInteger( input, 6);
				HeaderEntry referenceEntry = (itemStaticFlag?staticTable:dynamicTable).get((int) partialReferenceIndex);
				/* Add entry to result vector */
				result.add(referenceEntry.name);
				result.add(referenceEntry.value);
				/* Make sure we track dynamic table references */
				if( itemStaticFlag == false) {
					doCommit = true;
				}
			} else if ((input.data[input.position] & 0xf0) == 0x10) {
				/* Indexed field relative to the computed base index */
				long partialReferenceIndex = readInteger( input, 4);
				partialReferenceIndex += calcIndex;
				HeaderEntry referenceEntry = dynamicTable.get((int) partialReferenceIndex);
				/* Add entry to result vector */
				result.add(referenceEntry.name);
				result.add(referenceEntry.value);
				doCommit = true;
			} else if ((input.data[input.position] & 0xc0) == 0x40) {
				/* Check for static reference flag */
				boolean indexedEntryStaticFlag = (input.data[input.position] & 0x10) == 0x10;

				long headerFieldIndex = readInteger( input, 4);
				String fieldKey = (indexedEntryStaticFlag?staticTable:dynamicTable).get((int) headerFieldIndex).name;
				String fieldValue;
				/* Pull in value */
				fieldValue = readStringLiteral( input, 7);
				/* Add entry to result vector */
				result.add(fieldKey);
				result.add(fieldValue);

				/* Make sure we track dynamic table references */
				if( indexedEntryStaticFlag == false) {
					doCommit = true;
				}
			} else if ((input.data[input.position] & 0xf0) == 0x00) {
				/* Key referenced relative to the computed base index */
				long partialReferenceIndex = readInteger( input, 3);
				partialReferenceIndex += calcIndex;
				String fieldKey = dynamicTable.get((int) partialReferenceIndex).name;
				String fieldValue;
				/* Pull in value */
				fieldValue = readStringLiteral( input, 7);
				/* Add entry to result vector */
				result.add(fieldKey);
				result.add(fieldValue);
				doCommit = true;
			} else if (((input.data[input.position]&0xff) & 0xe0) == 0x20 ) {
				String fieldKey;
				String fieldValue;
				/* Pull in key & value */
				fieldKey = readStringLiteral( input, 3);
				fieldValue = readStringLiteral( input, 7);
				/* Add entry to result vector */
				result.add(fieldKey);
				result.add(fieldValue);
			} else {
				throw new ProtocolException( null, 514,
						Common.encodeText2("", 1295, 35, 56) + (int) input.data[input.position]);
			}
		}
		/* A section that declared a required insert count is acknowledged */
		if( newItemIndex > 0L) {
			writeInteger( buffer, 0x80, index, 7);
			if( doCommit == false && this.errorSink != null) {
				this.errorSink.logTranslated(3,
						Common.encodeText2("", 1330, 46, 88),
						Common.encodeText2("", 1376, 4, 10));
			}
		}
	}

	public final byte[] encodeString(String desc, int prefixCount, boolean setEncoding) {
		DataBuffer str = new DataBuffer();

		if( setEncoding) {
			byte[] encodedValue = Utf8Codec.encode(desc);
			writeInteger( str, 1 << prefixCount, encodedValue.length, prefixCount);
			str.append(encodedValue, 0, encodedValue.length);
		} else {
			writeInteger( str, 0, desc.length(), prefixCount);
			str.write( AliasUtil.stringToBytes( desc));
		}

		return str.toByteArray();
	}

	// An integer with an N-bit prefix: the low N bits of the first byte, continued in 7-bit groups when all ones.
	public static long readInteger(DataBuffer input, int prefixBits) {
		long mask = (1L << prefixBits) - 1L;
		long value = input.readByte() & mask;
		if (value == mask) {
			int shift = 0;
			int b;
			do {
				if (shift > 56) {
					throw new ProtocolException(null, 514, "header integer too long");
				}
				b = input.readByte() & 0xFF;
				value += (long) (b & 0x7F) << shift;
				shift += 7;
			} while ((b & 0x80) != 0);
		}
		return value;
	}

	// A string literal: the bit above the N-bit length prefix says whether it is Huffman coded.
	public static String readStringLiteral(DataBuffer input, int prefixBits) {
		boolean huffman = (input.data[input.position] & (1 << prefixBits)) != 0;
		int length = (int) readInteger(input, prefixBits);
		byte[] bytes = input.readBytes(length);
		return huffman ? Utf8Codec.decode(bytes) : AliasUtil.toText(bytes);
	}

	public static void writeInteger(DataBuffer output, int flags, long value, int prefixBits) {
		long mask = (1L << prefixBits) - 1L;
		if (value < mask) {
			output.writeByte((byte) (flags | value));
			return;
		}
		output.writeByte((byte) (flags | mask));
		value -= mask;
		while (value >= 0x80) {
			output.writeByte((byte) ((value & 0x7F) | 0x80));
			value >>>= 7;
		}
		output.writeByte((byte) value);
	}
}
