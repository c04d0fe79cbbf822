/*
 * Immutable pair of an int value and its count, equal only when both fields match and printed as
 * value(count).
 */
package app.barcode;

public class ValueCount {

    public final int value;

    public final int count;

    public ValueCount(int value, int count) {
        this.value = value;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ValueCount)) {
            return false;
        }
        ValueCount that = (ValueCount) other;
        return value == that.value && count == that.count;
    }

    @Override
    public final int hashCode() {
        // XOR keeps equal pairs on equal hashes; swapped pairs such as 3,5 and 5,3 collide but
        // stay unequal.
        return value ^ count;
    }

    @Override
    public final String toString() {
        // For example value 7 with count 2 prints as 7(2).
        return value + "(" + count + ")";
    }
}
