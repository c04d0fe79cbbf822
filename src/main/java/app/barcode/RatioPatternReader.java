/*
 * Base for one-dimensional ZXing readers that work on four-element run-length counts. The static
 * helpers pick the first pattern within variance limits, adjust one count at the smallest or
 * largest score, and screen a count set by its ratio and spread. The instance arrays are working
 * storage: eight edge counts, four-slot score, deviation and count arrays, and even and odd
 * halves.
 */
package app.barcode;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

public abstract class RatioPatternReader extends OneDReader {

    public final int[] edgeCounts = new int[8];
    public final float[] scores = new float[4];
    public final float[] deviations = new float[4];
    public final int[] counts;

    /**
     * Sized from edgeCounts, so each half has 4 slots.
     */
    public final int[] evenCounts = new int[edgeCounts.length / 2];

    public final int[] oddCounts = new int[edgeCounts.length / 2];
    /**
     * Returns the index of the first pattern whose variance against ratios is under 0.2, with 0.45
     * as the per-element cap; pattern order settles ties, and no match throws NotFoundException.
     */
    public static int findMatchingPattern(int[] ratios, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            float distance = patternMatchVariance(ratios, patterns[i], 0.45f);
            if (distance < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Decrements the count at the smallest float; the strict comparison keeps the first position
     * on ties, and floats must be non-empty and at least as long as counts.
     */
    public static void decrementSmallest(int[] counts, float[] floats) {
        int len = counts.length;
        int index = 0;
        float min = floats[0];

        for (int i = 1; i < len; i++) {
            if (floats[i] < min) {
                min = floats[i];
                index = i;
            }
        }

        counts[index]--;
    }

    /**
     * Mirror of decrementSmallest: increments the count at the first largest float.
     */
    public static void incrementLargest(int[] counts, float[] floats) {
        int len = counts.length;
        int index = 0;
        float max = floats[0];

        for (int i = 1; i < len; i++) {
            if (floats[i] > max) {
                max = floats[i];
                index = i;
            }
        }

        counts[index]++;
    }

    /**
     * Accepts four counts when the first two make up between 0.7916667 and 0.89285713 of the total
     * and the largest is under ten times the smallest. Example: 5,5,1,1 gives 10/12 ≈ 0.833, in
     * range, and 5 < 10, so true; 1,1,1,1 gives 0.5 and fails.
     */
    public static boolean isAcceptableRatio(int[] ratios) {
        int sum1 = ratios[0] + ratios[1];
        int sum2 = sum1 + ratios[2];
        // If all four counts are zero the division yields NaN, which fails both comparisons, so
        // the method returns false.
        float ratio = (float) sum1 / (float) (sum2 + ratios[3]);
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;

            for (int userPattern : ratios) {
                if (userPattern > max) {
                    max = userPattern;
                }

                if (userPattern < min) {
                    min = userPattern;
                }
            }

            // A zero count makes min 0, so this is false.
            return max < 10 * min;
        } else {
            return false;
        }
    }

    public RatioPatternReader() {
        this.counts = new int[4];
    }
}
