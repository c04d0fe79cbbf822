/*
 * A document holding two separate byte builders, head and tail, both created empty; it counts as
 * empty only while both have zero length.
 */
package app.text;

public class DualTextBuffer extends Document {
   public ByteBuilder
      headBuffer;
   public ByteBuilder
      tailBuffer;


   public DualTextBuffer() {
      this.headBuffer = new ByteBuilder();
      this.tailBuffer = new ByteBuilder();
   }


   public boolean isEmpty() {
      return this.headBuffer.buffer.length() == 0 && this.tailBuffer.buffer.length() == 0;
   }
}
