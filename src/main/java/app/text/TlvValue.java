/*
 * Converts between a text field and a tagged binary value whose tag's low four bits pick the
 * encoding. writeTo builds a body from text (text bytes for types 1, 2 and 6, four octets for type
 * 7), adds a tag-and-length header unless the tag is zero, and passes it to the BitWriter. parse
 * picks a decoder from the first byte's low nibble and rebuilds text from its value, setting tag,
 * type and text.
 */
package app.text;

import app.ui.EnumNames;
import nts.BitWriter;
import nts.DerObject;

/**
 * Tagged value stored as text. Types 1, 2 and 6 carry the raw bytes of the text, type 7 carries
 * four octets joined into the text, and type 0 wraps an OID dispatch header whose parameters hold
 * a zero-terminated string.
 */
public class TlvValue extends DerObject {
  public String text = "";
  /** Low four bits of the tag; selects how the value is encoded. */
  public int type = 0;

  @Override
  public void writeTo(BitWriter out) {
    byte[] empty = Defaults.emptyBytes;
    java.util.List<Object> children = new java.util.Vector<Object>();
    java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
    int tag = this.tag;
    // type is recomputed from tag on every write, so only the tag's low nibble decides the
    // encoding.
    type = tag & 0x0F;
    switch (type) {
      case 1:
      case 2:
      case 6:
        String charset = Constants2.DEFAULT_CHARSET;
        // getBytes takes no argument, so the platform default charset is used.
        byte[] textBytes = this.text.getBytes();
        try {
          buf.write(textBytes);
        } catch (java.io.IOException e) {
          throw new app.text.ProtocolException(e, app.text.ProtocolException.describe(e));
        }
        break;
      case 7:
        String[] parts = Constants2.splitParts(text, "");
        if (parts.length != 4)
          throw new app.text.ProtocolException(0, EnumNames.appendDecodedText("", 801, 14, 2, new StringBuilder().append(this.text)));
        byte[] octets = new byte[4];
        // Each part is parsed as a decimal int and masked, so 300 becomes 44 and -1 becomes 255; a
        // non-numeric part throws NumberFormatException.
        octets[0] = (byte) (Integer.parseInt(parts[0]) & 255);
        octets[1] = (byte) (Integer.parseInt(parts[1]) & 255);
        octets[2] = (byte) (Integer.parseInt(parts[2]) & 255);
        octets[3] = (byte) (Integer.parseInt(parts[3]) & 255);
        try {
          buf.write(octets);
        } catch (java.io.IOException e) {
          throw new app.text.ProtocolException(e, app.text.ProtocolException.describe(e));
        }
        break;
      default:
        // Type 0 and any type other than 1, 2, 6 and 7 are rejected when writing.
        throw new app.text.ProtocolException(0, EnumNames.appendDecodedText("", 830, 15, 97, new StringBuilder().append(ThreeDsUtils.decodeChars("", 815, 15, 62)).append(this.tag)));
    }
    EncodedValue node = new EncodedValue();
    if (tag != 0) {
      java.io.ByteArrayOutputStream hdr = new java.io.ByteArrayOutputStream();
      try {
        BitWriter.writeTagAndLength(hdr, tag, buf.size());
        hdr.write(buf.toByteArray());
        if (node.offset != 0) {
          hdr.write(new byte[2]);
        }
        node.data = hdr.toByteArray();
      } catch (java.io.IOException e) {
        throw new app.text.ProtocolException(e, app.text.ProtocolException.describe(e));
      }
    } else {
      node.data = buf.toByteArray();
      node.offset = 0;
    }
    out.writeEncoded(node);
  }

  public TlvValue() {
    // 160 is 0xA0, whose low four bits give type 0.
    this.tag = 160;
  }

  @Override
  public int parse(byte[] bytes, int offset) {
    // Past the end nothing is consumed and the offset comes back unchanged.
    if (offset >= bytes.length)
      return offset;
    int kind = (bytes[offset] & 255) & 0x0F;
    type = kind;
    DerObject decoder = null;
    switch (kind) {
      case 0: decoder = new OidDispatchHeader(); break;
      case 1: decoder = new DerObject(); break;
      case 2: decoder = new DerObject(); break;
      case 6: decoder = new DerObject(); break;
      case 7: decoder = new DeltaDecoder(); break;
      default: throw new app.text.ProtocolException(0, EnumNames.appendDecodedText("", 830, 15, 97, new StringBuilder().append(ThreeDsUtils.decodeChars("", 815, 15, 62)).append(bytes[offset] & 255)));
    }
    // A first byte of 0xA7 gives kind 7 and a stored tag of 0x87, while the decoder sees the full
    // 0xA7.
    this.tag = kind | 128;
    decoder.tag = bytes[offset] & 255;
    int end = decoder.parse(bytes, offset);
    // An incomplete decode returns the starting offset, so nothing counts as consumed and text
    // keeps its old value.
    if (!decoder.complete)
      return offset;
    // Type 0 headers with any other OID fall through to the raw-bytes branch.
    if (kind == 0 && ((OidDispatchHeader) decoder).typeField.oidText.equals(EncodedConstants.encodedConstant46)) {
      OidDispatchHeader oid = (OidDispatchHeader) decoder;
      byte[] pv = oid.paramsField.body.value;
      int n = 0;
      // the parameter string ends at the first zero byte
      while (n < pv.length && pv[n] != 0)
        n++;
      String charset = Constants2.DEFAULT_CHARSET;
      text = new String(pv, 0, n);
    } else if (kind == 7) {
      if (decoder.value.length != 4)
        throw new app.text.ProtocolException(null, 446, ThreeDsUtils.decodeChars("", 845, 15, 72));
      // The octets are joined with empty separators, so bytes 10, 0, 0, 1 give the text 10001.
      text = (decoder.value[0] & 255) + "" + (decoder.value[1] & 255) + "" + (decoder.value[2] & 255) + "" + (decoder.value[3] & 255);
    } else {
      byte[] raw = decoder.value;
      String charset = Constants2.DEFAULT_CHARSET;
      text = new String(raw);
    }
    headerLength = decoder.headerLength;
    length = decoder.length;
    return readEoc(bytes, end);
  }
}
