/*
 * Decodes a DER INTEGER (tag 2) of at most four content bytes into a signed int, which writeTo
 * writes back with the same tag.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class BigEndianInt extends DerObject {

  public int value2;

  public BigEndianInt () {

    tag = 2;
  }

  @Override
public void onEnd () {

    if (length > 4) {

      throw new BerException (null, 446, StringTable.decodeChars ("", 147, 15, 54));
    }

    int pos = 0;
    // sign-extend from the first byte
    value2 = ((value [0] & 0x80) != 0) ? -1 : 0;

    while (pos < length) {

      // Each byte shifts in from the right, and the seed supplies the sign. For bytes 0xFF 0x85
      // the seed is -1, then -1, then -256 | 0x85 = -123.
      value2 = (value2 << 8) | (value [pos] & 0xFF);

      ++pos;
    }
  }

  @Override
public void writeTo (BitWriter bw) {

    bw.writeInteger (value2, tag);
  }
}
