/*
 * DER-encodes key info as a SEQUENCE that holds an algorithm SEQUENCE of two OIDs, a fixed
 * public-key OID followed by algorithmName, and then data as a BIT STRING.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class KeyInfoEncoder extends DerObject {
   public String algorithmName;
   public byte[] data;

   public KeyInfoEncoder() {
      // 48 is 0x30, the DER SEQUENCE tag.
      this.tag = 48;
   }

   @Override
   public void writeTo(BitWriter parent) {
      BitWriter algNode = new BitWriter();
      algNode.tagNumber = 48;
      algNode.writeOid(EncodedConstants.PUBLIC_KEY_ALGORITHM);
      algNode.writeOid(this.algorithmName);
      BitWriter n = new BitWriter();
      n.tagNumber = 48;
      // The inner sequence is fully encoded first and embedded as raw bytes, so its length prefix
      // is already fixed.
      n.writeRaw(algNode.encode());
      n.writeBitString(this.data, 3);
      parent.writeRaw(n.encode());
   }
}
