/*
 * Passes a fixed string from StringTable and the given mac bytes to the HmacBase constructor.
 */
package app.text;

public class FixedByteBlock extends HmacBase {
   public FixedByteBlock(byte[] mac) {
      super(StringTable.decodeText(0, 6, 22), mac);
   }
}
