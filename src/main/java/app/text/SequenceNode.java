/*
 * Encodes its children under tag 49: each child writes into a temporary BitWriter, and that
 * writer's encoding is written raw to the given one.
 */
package app.text;

import nts.BitWriter;
import nts.DerObject;

public class SequenceNode extends BaseNode {

   public SequenceNode() {
      super();
      tag = 49;
   }

   @Override
   public DerObject createElement() {
      return new Certificate3();
   }

   @Override
   public void writeTo(BitWriter sb) {
      // Child output is collected first so the tag applies to it all; a child that is not a
      // DerObject throws BerException.
      BitWriter temp = new BitWriter();
      for (int i = 0; i < children.size(); i++) {
         Object o = children.get(i);
         if (o instanceof DerObject) {
            ((Certificate3) o).writeTo(temp);
         } else {
            throw new BerException(null, 222, ThreeDsUtils.decodeChars("", 551, 61, 53));
         }
      }
      temp.tagNumber = tag;
      sb.writeRaw(temp.encode());
   }
}
