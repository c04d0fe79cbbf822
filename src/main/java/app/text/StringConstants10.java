/*
 * Holds LABEL, produced by ThreeDsUtils.decodeChars. The static block runs seven further
 * decodeChars calls when the class is initialized.
 */
package app.text;

public class StringConstants10 {
    public static final String LABEL = ThreeDsUtils.decodeChars("",
            0, 3, 42);

    static {
        ThreeDsUtils.decodeChars("",
                3, 3, 15);
        ThreeDsUtils.decodeChars("",
                6, 3, 94);
        ThreeDsUtils.decodeChars("",
                9, 3, 57);
        ThreeDsUtils.decodeChars("",
                12, 3, 47);
        ThreeDsUtils.decodeChars("",
                15, 3, 63);
        ThreeDsUtils.decodeChars("",
                18, 3, 79);
        ThreeDsUtils.decodeChars("",
                21, 3, 119);
    }
}
