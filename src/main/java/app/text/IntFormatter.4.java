package app.text;

public class IntFormatter {

    /**
     * Builds a string from three integers via {@link StringTable#decodeChars}.
     *
     * @param a1 first integer
     * @param a2 second integer
     * @param a3 third integer
     * @return the resulting String.
     */
    public static String joinInts3(int a1, int a2, int a3) {
        return StringTable.decodeChars("", a1, a2, a3);
    }


}
