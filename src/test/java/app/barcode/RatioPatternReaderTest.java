/*
 * Checks RatioPatternReader's static helpers on small run-length arrays: which reference pattern a
 * run matches, which runs pass the ratio test, and that decrementSmallest followed by
 * incrementLargest leaves {3, 3, 3} as it was. A run unlike either pattern must raise
 * NotFoundException.
 */
package app.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.NotFoundException;

import org.junit.Test;

public class RatioPatternReaderTest {

  private static final int[][] PATTERNS = {{1, 1, 1, 1}, {3, 8, 2, 1}};

  @Test
  public void matchesPatternsAndRatios() throws NotFoundException {
    // {6, 16, 4, 2} is pattern 1 with each run doubled and still matches index 1, so matching goes
    // by proportion.
    assertEquals(1, RatioPatternReader.findMatchingPattern(new int[] {6, 16, 4, 2}, PATTERNS));
    assertEquals(0, RatioPatternReader.findMatchingPattern(new int[] {5, 5, 4, 5}, PATTERNS));
    assertTrue(RatioPatternReader.isAcceptableRatio(new int[] {8, 1, 1, 1}));
    assertFalse(RatioPatternReader.isAcceptableRatio(new int[] {1, 1, 1, 1}));
    assertFalse(RatioPatternReader.isAcceptableRatio(new int[] {9, 9, 0, 2}));
    int[] counts = {3, 3, 3};
    RatioPatternReader.decrementSmallest(counts, new float[] {0.5f, 0.1f, 0.1f});
    RatioPatternReader.incrementLargest(counts, new float[] {0.5f, 0.9f, 0.9f});
    assertArrayEquals(new int[] {3, 3, 3}, counts);
  }

  @Test(expected = NotFoundException.class)
  public void noPatternMatches() throws NotFoundException {
    RatioPatternReader.findMatchingPattern(new int[] {1, 1, 1, 9}, PATTERNS);
  }
}
