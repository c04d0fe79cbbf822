/*
 * Decodes and encodes a DER SEQUENCE (tag 48) holding a version field, an algorithm field and an
 * optional INTEGER params field. readContent returns the offset reached whenever a sub-field is
 * incomplete, so parsing can resume on a later call.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class KeyInfoHeader extends DerObject {
  public PairSequence versionField;
  public DeltaDecoder algorithmField;
  public BigEndianInt paramsField;
  public boolean headerParsed;

  public KeyInfoHeader() {
    versionField = new PairSequence();
    algorithmField = new DeltaDecoder();
    paramsField = new BigEndianInt();
    headerParsed = false;
    tag = 48;
  }

  @Override
  public int readContent(byte[] data, int offset) {
    int result = versionField.parse(data, offset);
		if (!versionField.complete) {
      return result;
    }
		result = algorithmField.parse(data, result);
		if (!algorithmField.complete) {
      return result;
    }
		// Whether params are present is decided once, by whether the next byte is the INTEGER tag
		// 2. headerParsed keeps that choice across resumed calls, and with no byte left the method
		// returns without deciding.
		if (!headerParsed) {
			if (result >= data.length) {
        return result;
      }
			paramsField.validate = ((data[result] & 0xFF) == 2);
			headerParsed = true;
		}
		if (paramsField.validate) {
      result = paramsField.parse(data, result);
    }
		result = readEoc(data, result);
		return result;
	}

  @Override
  public void writeTo(BitWriter bw) {
    BitWriter bw2 = new BitWriter();
    versionField.writeTo(bw2);
    algorithmField.writeTo(bw2);
    if (paramsField.validate) {
      bw2.writeInteger(paramsField.value2, paramsField.tag);
    }
    bw2.tagNumber = tag;
    bw.writeRaw(bw2.encode());
  }
}
