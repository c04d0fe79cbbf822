/*
 * Decodes one tag-length-value item from a byte array, possibly over several calls as more bytes
 * arrive, and encodes one back through BitWriter. parse drives the work: readHeader fills tagByte,
 * length and headerLength, readContent copies the value, and readEoc records where the item ends.
 * The headerRead and complete flags carry progress between calls, so a call that lacks bytes
 * returns an offset for a later retry. onEnd is a hook that parse calls after readContent
 * completes the item.
 */
package nts;

import app.text.AliasUtil;
import app.text.BerException;
import app.text.TextDecoder;

public class DerObject
{
  public int tag = 5;
  public byte[] value = new byte[0];
  public boolean checkTag = true;
  public boolean validate = true;
  public int headerLength = 0;
  public int tagByte = 0;
  public int length = 0;
  public boolean indefinite = false;
  public boolean headerRead = false;
  public boolean complete = false;
  public int startOffset = 0;
  public int contentOffset = 0;
  
  public void setValidate( final boolean flag)
  {
    validate = flag;
  }
  
  public boolean inContent( final byte[] bytes, final int offset)
  {
    if ( indefinite)
    {
      // Indefinite form: content continues until a pair of zero bytes is found at offset.
      return !((offset + 1 < bytes.length) 
          && (bytes[offset] & 0xff) == 0 && (bytes[offset + 1] & 0xff) == 0);
    }
    // Definite form: start 10, header 2 and length 5 give content for offsets below 17.
    return offset < startOffset + headerLength + length;
  }
  
  public byte[] encode()
  {
    final BitWriter writer = new BitWriter();
    writeTo( writer);
    return writer.encode().data;
  }
  
  public int  readContent( final byte[] input, int offset)
  {
    if ( indefinite)
    {
      throw new BerException( null, 702,
          TextDecoder.decode( "", 13, 16, 34));
    }
    // Copies only when the whole value is present; otherwise offset comes back unchanged so parse
    // can run again with more bytes.
    if (headerRead && length >= 0 && length <= input.length - offset)
    {
      value = AliasUtil.copyRange( input, offset,length);
      offset += length;
      complete = true;
      return readEoc( input, offset);
    }
    return offset;
  }
  
  public int unsignedAt( final byte[] bytes, final int offset)
  {
    // Masks the signed Java byte to 0..255.
    return bytes[offset] & 0xff;
  }
  
  public int readEoc( final byte[] input, int offset)
  {
    if ( indefinite)
    {
      // indefinite form ends with two zero bytes
      if ( offset + 1 < input.length)
      {
        // Both bytes are consumed before the check, so on success the returned offset is past the
        // pair.
        if ( (input[offset++] & 0xff) != 0 || unsignedAt( input, offset++) != 0)
        {
          throw new BerException( null, 446,
              TextDecoder.decode( "", 101, 15, 99));
        } 
      }else
      {
        // With fewer than two bytes left, the item stays incomplete.
        return offset;
      }
    }
    complete = true;
    // contentOffset records the first byte after the item.
    contentOffset = offset;
    return offset;
  }
  
  public void onEnd()
  {
  
  }
  
  public void setTag( final int tag)
  {
    this.tag = tag;
  }
  
  public void writeTo( final BitWriter writer)
  {
    writer.writeTagged( value, tag);
  }
  
  public void setCheckTag( final boolean checkTag)
  {
    this.checkTag = checkTag;
  }
  
  public void decode( final byte[] input) 
  {
    parse( input, 0);
    // The whole item must be present in input for this single call.
    if ( !complete)
    {
      throw new BerException( null, 447,
          TextDecoder.decode( "", 0, 13, 77));
    }
  }
  
  public int readHeader( final byte[] input, int offset)
  {
    int edge = input.length - offset;
    int len = 2;
    // With under two bytes, headerRead stays false so the caller retries later.
    if ( edge < len)
      return offset;
    tagByte = input[offset++] & 0xff;
    if ( (tagByte & 31) == 31)
    {
      throw new BerException( null, 305,
          TextDecoder.decode( "", 29, 20, 101));
    }
    int type = unsignedAt( input, offset++);
    // A tag byte and length byte that are both zero, ignoring bit 0x20, complete the item at once
    // with no length.
    complete = ((tagByte & ~0x20) == 0) && ((type & ~0x20) == 0);
    if ( complete)
      return offset;
    if ( (type & 0x80) > 0)
    {
      // long form: low bits give the number of length bytes
      type &= ~0x80;
      indefinite = type == 0;
      if ( indefinite)
      {
        headerRead = true;
        return offset;
      }
      if ( type > 4)
      {
        throw new BerException( null, 446,
            TextDecoder.decode( "", 49, 15, 61));
      }
      length = 0;
      // Not enough length bytes: rewinds past the two bytes just read so the header is reread
      // later.
      if ( offset + type > input.length)
        return offset - 2;
      for ( int i = 0; i < type; i++,offset++)
      {
        // Length bytes are big-endian, e.g. 0x82 0x01 0x00 gives length 256 and headerLength 4.
        length = length << 8 | unsignedAt( input, offset);
        len++;
      }
      // Four bytes with the top bit set overflow int and go negative.
      if ( length < 0)
      {
        throw new BerException( null, 446,
            TextDecoder.decode( "", 49, 15, 61));
      }
    } else
    {
      length = type;
    }
    headerRead = true;
    headerLength = len;
    return offset;
  }
  
  public int parse( final byte[] input
                  , int offset) 
  {
    if ( complete)
      return offset;
    if ( !headerRead)
    {
      startOffset = offset;
      offset = readHeader( input, offset);
      if ( !headerRead)
        return offset;
      // Zero-length definite items complete here, before the tag check.
      if ( !indefinite && length == 0)
      {
        complete = true;
        return offset;
      }
      // Tags are compared with bit 0x20 cleared, so either value of that bit matches.
      if (checkTag && (tagByte & ~ 0x20)
          != (tag & ~0x20))
      {
        throw new BerException( null, 222,
            TextDecoder.decode( "", 64, 29, 60)
            + tag + TextDecoder.decode( "", 93, 8, 114) + tagByte);
      }
     
    }
    offset = readContent( input
        , offset);
    if ( complete)
      onEnd();
    return offset;
  }
}
