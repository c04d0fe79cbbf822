package app.text;

/**
 * Holds three parallel 16-entry int arrays, for code lengths, counts and offsets, all zero at
 * construction.
 */
public class HuffmanTables {

  public int[] codeLengths;
  public int[] codeCounts;
  public int[] codeOffsets;

  public HuffmanTables () {

    this.codeLengths  = new int[16];
    this.codeCounts   = new int[16];
    this.codeOffsets  = new int[16];
  }
}
