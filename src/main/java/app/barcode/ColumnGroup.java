/*
 * Value holder pairing an index with a size array and two ResultPoints that mark a horizontal span
 * on one row; identity is the index alone.
 */
package app.barcode;

import com.google.zxing.ResultPoint;

public final class ColumnGroup {

    public final int index;

    public final int[] sizes;

    public final ResultPoint[] bounds;

    public ColumnGroup(int index, int[] sizes, int startX, int endX, int y) {
        this.index = index;
        this.sizes = sizes;
        float floatY = (float) y;
        // Both points share one y, so bounds[0] is the start and bounds[1] the end of a horizontal
        // segment.
        bounds = new ResultPoint[]{new ResultPoint(startX, floatY), new ResultPoint(endX, floatY)};
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ColumnGroup)) {
            return false;
        }
        ColumnGroup that = (ColumnGroup) other;
        // Sizes and bounds are ignored, so groups with the same index are equal; hashCode returns
        // the index to stay consistent.
        return index == that.index;
    }

    @Override
    public final int hashCode() {
        return index;
    }
}
