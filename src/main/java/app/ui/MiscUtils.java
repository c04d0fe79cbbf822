/*
 * Static helpers for string building, integer arithmetic and mapping small codes to flags or
 * status names; they share no state.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection of small utility methods.
 */
public final class MiscUtils {

    /**
     * Returns everything in the builder, including text appended before this call, not only the
     * new part.
     */
    public static String appendLong(StringBuilder sb, long value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static Map unmodifiableCopy(HashMap map) {
        // The map is copied first, so later changes to the source do not show through the
        // read-only view.
        return Collections.unmodifiableMap(new HashMap<Object, Object>(map));
    }

    public static String appendStrings(StringBuilder sb, String s1, String s2) {
        return sb.append(s1).append(s2).toString();
    }

    public static int scaleAndOffset(int a, int b, int d, int c) {
        // Multiplication comes before the integer division, so a=7, b=3, d=2, c=10 gives 10 + 21 /
        // 2 = 10 + 10 = 20; d of zero throws ArithmeticException and a large product wraps around.
        return c + (a * b) / d;
    }

    public static int hashAndMultiply(String s, int base, int multiplier) {
        // int arithmetic wraps on overflow instead of failing.
        return (s.hashCode() + base) * multiplier;
    }

    public static StringBuilder buildString(int capacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).append(s4);
    }

    /**
     * Converts the ordinals 1, 2 and 3 to the bit flags 1, 2 and 4.
     */
    public static int toFlag(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            default:
                // Throwing null raises a NullPointerException for any value other than 1, 2 or 3.
                throw null;
        }
    }

    public static String statusName(final int i) {
        if (i == 1) return "ATTEMPT_MIGRATION";
        if (i == 2) return "NOT_GENERATED";
        if (i == 3) return "UNREGISTERED";
        if (i == 4) return "REGISTERED";
        // Values outside 1 to 5 return the four-letter string "null", not a null reference.
        return (i == 5) ? "REGISTER_ERROR" : "null";
    }
}
