/*
 * Holds counting statistics and formats them as text, indented via a helper; adjust turns ratio
 * and count, each defaulting when zero, into an offset added to a caller's value.
 */
package app.text;

import util.StringHelper;

public class Sample {
  public int minCount = Integer.MAX_VALUE;
  public int count = 0;
  public int ratio;
  public int indent;
  public long total = 0;

  @Override
  public String toString() {
    return StringHelper.concat((new StringBuilder()).append(StringDecoder.decode("", 785, 15, 31)).append(this.minCount).append(StringDecoder.decode("", 800, 16, 36))
      .append(this.count).append(StringDecoder.decode("", 816, 10, 120)).append(this.ratio).append(StringDecoder.decode("", 826, 14, 57)), this.indent, "");
  }
  
  // An unset count (0) falls back to 333.
  public int getCount() {
    int count2 = this.count;
    if (count2 == 0) {
      count2 = 333;
    }
    return count2;
  }

  // An unset ratio (0) falls back to 166.
  public long adjust(long b) {
    int count2 = getCount();
    int ratio2 = this.ratio;
    if (ratio2 == 0) {
      ratio2 = 166;
    }
    // With both fields unset and b = 10 this gives 166*4 + 333 + 10 = 1007; the max keeps a zero
    // or negative ratio term at least 1.
    return Math.max(ratio2 * 4, 1) + count2 + b;
  }
}
