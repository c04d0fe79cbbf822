package app.barcode;

import ab.n_2;

public final class ColumnGroup {

    public final int index;

    public final int[] sizes;

    public final n_2[] bounds;

    public ColumnGroup(int index, int[] sizes, int startX, int endX, int y) {
        this.index = index;
        this.sizes = sizes;
        float floatY = (float) y;
        // Both bound points lie on row y.
        bounds = new n_2[]{new n_2(startX, floatY), new n_2(endX, floatY)};
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ColumnGroup)) {
            return false;
        }
        ColumnGroup that = (ColumnGroup) other;
        // Only index counts. Groups with the same index but different sizes or bounds are treated
        // as equal.
        return index == that.index;
    }

    @Override
    public final int hashCode() {
        return index;
    }
}
