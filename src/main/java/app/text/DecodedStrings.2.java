package app.text;

public class DecodedStrings extends RequestHandler {
    // Decoded once, when the class is loaded.
    public static final String decodedFirst = ThreeDsUtils.decodeChars("",
            54, 6, 15);
    public static final String decodedSecond = ThreeDsUtils.decodeChars("",
            60, 5, 43);
}
