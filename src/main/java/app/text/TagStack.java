/*
 * Parallel arrays of names, counts and lengths form a stack whose top entry sits at index size -
 * 1, starting with 16 slots each.
 */
package app.text;

public class TagStack {
   public String[]
      names;
   public int[]
      counts;
   public int[]
      lengths;
   public int
      capacity;
   public int
      size;
   public int
      mark;


   public TagStack() {
      this.names    = new String[16];
      this.counts   = new int[16];
      this.lengths  = new int[16];
      this.capacity = 16;
      this.size     = 0;
      this.mark     = 0;
   }


   public void incrementCount() {
      // Needs at least one entry: with size 0 the index is -1 and the array access throws.
      this.counts[this.size - 1]++;
   }


   public String peekName() {
      return this.names[this.size - 1];
   }
}
