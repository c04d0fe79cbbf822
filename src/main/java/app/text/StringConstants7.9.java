package app.text;

/*
 * Holds a constant string decoded by StringTable when the class is initialized.
 */
public class StringConstants7 {
    public static final String TEXT = StringTable.decodeChars(
        "",
        20329,
        18,
        75
    );
}
