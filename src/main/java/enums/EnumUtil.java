package enums;

/**
 * Helpers for enums kept as ints 1..n (as auth.ResultState.status is): the ordinal of value v is
 * v - 1, and values(n) lists 1..n in order.
 */
public final class EnumUtil {
    private EnumUtil() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
