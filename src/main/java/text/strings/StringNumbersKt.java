/*
 * Parses decimal text into an Int or a Long without throwing, and returns null for empty text, a
 * lone sign, any non-digit char or a value out of range. Both parsers read an optional leading +
 * or -, then build the value as a negative number against a limit that depends on the sign. The
 * checks run before each multiply and subtract, so no step overflows. numberFormatError always
 * throws a NumberFormatException that quotes the input.
 */
package text.strings;

import kotlin.text.CharsKt;
import kotlin.jvm.internal.Intrinsics;

public class StringNumbersKt {
    public static final Integer toIntOrNull(String str) {
        boolean negative;
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharsKt.checkRadix(10);
        int length = str.length();
        Integer num = null;
        if (length == 0) {
            return null;
        }
        char charAt = str.charAt(0);
        // Only a char below '0' can be a sign; any other leading char is left to the digit loop to
        // accept or reject.
        int compare = Intrinsics.compare(charAt, 48);
        // For positive input the limit is -Integer.MAX_VALUE, so the final negation fits; a
        // leading minus widens it to Integer.MIN_VALUE.
        int limit = -2147483647;
        int index = 0;
        if (compare < 0) {
            if (length == 1) {
                return null;
            }
            if (charAt == '-') {
                limit = Integer.MIN_VALUE;
                negative = true;
                index = 1;
            } else if (charAt == '+') {
                negative = false;
                index = 1;
            } else {
                return null;
            }
        } else {
            negative = false;
        }
        // The value is accumulated as a negative number so the minimum value fits
        int limitBeforeMultiply = -59652323;
        int result = 0;
        while (index < length) {
            // Character.digit also accepts non-ASCII decimal digits such as Arabic-Indic ones; any
            // other char gives -1 and the parse fails.
            int digit = Character.digit((int) str.charAt(index), 10);
            if (digit >= 0) {
                // The starting threshold is a quick check; when result first drops below it, it is
                // replaced once by limit / 10 and checked again, and a result still below that
                // means the next multiply would pass the limit.
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -59652323) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                int multiplied = result * 10;
                // Example: for 2147483648, result after nine digits is -214748364, equal to limit
                // / 10, so it passes; then -2147483640 is below limit + 8 = -2147483639 and null
                // is returned. With a leading minus the limit is -2147483648 and the value fits.
                if (multiplied < limit + digit) {
                    return null;
                }
                result = multiplied - digit;
                index++;
            } else {
                return null;
            }
        }
        // result is already negative, so only positive input is negated; -result cannot overflow
        // because the positive limit is -Integer.MAX_VALUE.
        if (negative) {
            num = Integer.valueOf(result);
        } else {
            num = Integer.valueOf(-result);
        }
        return num;
    }

    public static final Long toLongOrNull(String str) {
        boolean negative;
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharsKt.checkRadix(10);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        char charAt = str.charAt(0);
        int compare = Intrinsics.compare(charAt, 48);
        // Same method as toIntOrNull with Long bounds: positive input can reach Long.MAX_VALUE and
        // negative input Long.MIN_VALUE.
        long limit = -9223372036854775807L;
        int index = 0;
        if (compare < 0) {
            if (length == 1) {
                return null;
            }
            if (charAt == '-') {
                limit = Long.MIN_VALUE;
                negative = true;
                index = 1;
            } else if (charAt == '+') {
                negative = false;
                index = 1;
            } else {
                return null;
            }
        } else {
            negative = false;
        }
        // The value is accumulated as a negative number so the minimum value fits
        long result = 0L;
        long limitBeforeMultiply = -256204778801521550L;
        while (index < length) {
            int digit = Character.digit((int) str.charAt(index), 10);
            if (digit >= 0) {
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -256204778801521550L) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                long multiplied = result * 10;
                long digitValue = digit;
                // Example: 9223372036854775808 fails here because the positive limit is
                // -Long.MAX_VALUE, while -9223372036854775808 parses to Long.MIN_VALUE.
                if (multiplied < limit + digitValue) {
                    return null;
                }
                result = multiplied - digitValue;
                index++;
            } else {
                return null;
            }
        }
        return negative ? Long.valueOf(result) : Long.valueOf(-result);
    }

    /**
     * Declared to return Void but never returns normally; for input x1 the message reads Invalid
     * number format: 'x1'.
     */
    public static final Void numberFormatError(String str) {
        Intrinsics.checkNotNullParameter(str, "input");
        throw new NumberFormatException("Invalid number format: '" + str + "'");
    }
}
