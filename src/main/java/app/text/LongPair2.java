/*
 * Pairs two longs in a record with tag 21. writeTo emits the tag byte and then both values;
 * readFrom reads only the two values.
 */
package app.text;

import app.ui.MiscUtils;
import nts.PacketBuffer;

public class LongPair2
  extends Record4
{
  public long first;
  public long second;
  
  @Override
public String toString()
  {
    return MiscUtils.appendLong(new StringBuilder().append(StringTable.decodeChars("", 381, 32, 63)).append(this.first).append(StringTable.decodeChars("", 413, 17, 127)), this.second, "");
  }
  
  public LongPair2()
  {
    // Both constructors set tag 21, the same byte that writeTo emits.
    this.tag = 21;
  }
  
  public LongPair2(long l, long m)
  {
    this.tag = 21;
    this.first = l;
    this.second = m;
  }
  
  @Override
public void readFrom(PacketBuffer buf)
  {
    // Reads in the order writeTo writes: first, then second.
    this.first = buf.readSizedLong(null);
    this.second = buf.readSizedLong(null);
  }
  
  @Override
public void writeTo(PacketBuffer out)
  {
    out.writeByte((byte)21);
    out.writeLength(this.first);
    out.writeLength(this.second);
  }
}
