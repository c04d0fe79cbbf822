/*
 * Decodes a DER SEQUENCE whose first element is an OID that selects how the second element is
 * read. One known OID uses a SignatureDecoder and another a DeltaDecoder. Any other OID raises
 * BerException 224, with the OID text appended. The method returns early with the offset reached
 * whenever a sub-field is incomplete, so decoding can resume.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class OidDispatchHeader extends DerObject {
  public ObjectIdentifier typeField;
  public SizedField paramsField;

  public OidDispatchHeader() {
    typeField = new ObjectIdentifier();
    paramsField = new SizedField(160);
    tag = 48; // SEQUENCE.
  }

  @Override
  public int readContent(byte[] data, int offset) {
    offset = typeField.parse(data, offset);
    if (!typeField.complete) {
      return offset;
    }
    if (typeField.oidText.equals(EncodedConstants.encodedConstant46)) {
      offset = paramsField.readValue(data, offset, new SignatureDecoder());
      if (!paramsField.complete) {
        return offset;
      }
    } else if (typeField.oidText.equals(EncodedConstants.encodedConstant47)) {
      offset = paramsField.readValue(data, offset, new DeltaDecoder());
      if (!paramsField.complete) {
        return offset;
      }
    } else {
      throw new BerException(null, 224, StringTable.decodeChars("", 860, 44, 17) + typeField.oidText);
    }
    return readEoc(data, offset);
  }

  @Override
  public void writeTo(BitWriter bw) {
    BitWriter bw2 = new BitWriter();
    typeField.writeTo(bw2);
    paramsField.writeTo(bw2);
    bw2.tagNumber = tag;
    bw.writeRaw(bw2.encode());
  }
}
