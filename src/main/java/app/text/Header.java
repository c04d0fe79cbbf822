/*
 * Decodes and re-encodes a DER SEQUENCE made of an object identifier and an optional second
 * element, whose decoder is chosen by that identifier. readContent can be called again with more
 * data: it returns early while the identifier or the content is incomplete. On the first pass
 * after the identifier, it checks whether the sequence ends there, and if so it clears
 * activeDecoder.validate. With validate cleared, readContent parses no content and writeTo writes
 * only the identifier.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class Header extends DerObject {
	public ObjectIdentifier primaryDecoder;

	public DerObject activeDecoder;

	public boolean initialized;

	public Header() {
		this.primaryDecoder = new ObjectIdentifier();
		this.activeDecoder = new DerObject();
		this.initialized = false;
		// 48 is the DER SEQUENCE tag.
		this.tag = 48;
		// The fallback decoder ignores the tag, so an identifier with no matching case still has
		// its content parsed generically.
		this.activeDecoder.setCheckTag(false);
		this.activeDecoder.setValidate(true);
	}

	@Override
	public int readContent(byte[] data, int offset) {
		offset = this.primaryDecoder.parse(data, offset);
		if (!this.primaryDecoder.complete) {
			return offset;
		} else if (this.indefinite && offset + 1 >= data.length) {
			return offset;
		} else {
			if (!this.initialized) {
				int consumed = this.primaryDecoder.headerLength + this.primaryDecoder.length;
				boolean ended;
				if (this.indefinite) {
					// Indefinite length ends at a zero byte followed by a zero at unsignedAt;
					// definite length ends once the identifier fills this.length.
					ended = (data[offset] & 255) == 0 && unsignedAt(data, offset + 1) == 0;
				} else {
					ended = consumed >= this.length;
				}

				if (ended) {
					this.activeDecoder.validate = false;
				}

				this.initialized = true;
			}

			if (this.activeDecoder.validate) {
				// the decoder for the content depends on the identifier read first
				if (this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant08)) {
					this.activeDecoder = new HuffmanDecoder2();
				} else if (this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant14)) {
					this.activeDecoder = new ObjectIdentifier();
				} else if (this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant13)) {
					this.activeDecoder = new RunLengthDecoder();
				} else if (this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant07)) {
					this.activeDecoder = new DeltaDecoder();
				} else if (this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant45)) {
					this.activeDecoder = new Lz77Decoder();
				} else if (this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant55) || this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant56) || this.primaryDecoder.oidText.equals(EncodedConstants.encodedConstant57)) {
					this.activeDecoder = new OptionalPairSequence();
				}

				offset = this.activeDecoder.parse(data, offset);
				if (!this.activeDecoder.complete) {
					return offset;
				}

				// Copies the tag actually read, so writeTo re-emits it.
				this.activeDecoder.tag = this.activeDecoder.tagByte;
			}

			return this.readEoc(data, offset);
		}
	}

	@Override
	public void writeTo(BitWriter out) {
		// Both parts are encoded into an inner writer first, then written to out under this.tag.
		BitWriter inner = new BitWriter();
		this.primaryDecoder.writeTo(inner);
		if (this.activeDecoder.validate) {
			this.activeDecoder.writeTo(inner);
		}

		inner.tagNumber = this.tag;
		out.writeEncoded(inner.encode());
	}
}
