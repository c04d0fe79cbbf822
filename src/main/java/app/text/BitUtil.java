package app.text;

public final class BitUtil {

    /** Reverses the order of the low 16 bits of value. */
    public static int reverse(int value) {
        return Integer.reverse(value << 16) & 0xFFFF;
    }
}
