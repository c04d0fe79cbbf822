/*
 * Models a SEQUENCE (tag 48) holding an integer header followed by an EncryptedContentInfo body.
 * Parsing stops early if either part is incomplete, and writing encodes both parts into a separate
 * writer.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class TlvSequence
  extends DerObject
{
  public BigEndianInt header = new BigEndianInt();
  public EncryptedContentInfo body = new EncryptedContentInfo();
  
  public TlvSequence()
  {
    this.tag = 48;
  }
  
  @Override
public int readContent(byte[] bytes, int posn)
  {
    int off = posn;
    
    off = this.header.parse(bytes, off);
    // If a part is incomplete, the offset reached so far is returned and the rest is left unread.
    if (!this.header.complete) {
      return off;
    }
    off = this.body.parse(bytes, off);
    if (!this.body.complete) {
      return off;
    }
    off = readEoc(bytes, off);
    
    return off;
  }
  
  @Override
public void writeTo(BitWriter out)
  {
    BitWriter priv = new BitWriter();
    priv.writeInteger(this.header.value2, this.header.tag);
    this.body.writeTo(priv);
    // The tag is set before encode, so the wrapped element carries this object's tag.
    priv.tagNumber = this.tag;
    out.writeEncoded(priv.encode());
  }
}
