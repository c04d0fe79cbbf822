package app.text;

import java.util.Hashtable;
import nts.DocumentInfo;

public class StringConstants7 {
	
	// Decoded once when the class is initialised.
	public static final String decodedConstant =
			StringTable.decodeChars(
					"",
			20170, 15, 57);

    public static final String TEXT = StringTable.decodeChars("",
            20185, 14, 0);

    public static final String encodedLabel = StringTable.decodeChars("", 20199, 16, 62);

    // Decoded from the string table when the class is loaded
    public static final String message =
            StringTable.decodeChars("", 20215, 22, 82);

    // Decoded once when the class is loaded
    public static final String textValue = StringTable.decodeChars(
        "", 20237, 23, 70);

    public static final String DECODED_TEXT = StringTable.decodeChars("",
            20260, 23, 73);

    public static final String decodedText4 = StringTable.decodeChars("", 20283, 18, 83);

	// Decoded once when the class is initialised
	public final static String text2 = StringTable.decodeChars(
			"",20301,28,64);

    // Second constant that its piece also named TEXT
    public static final String TEXT_2 = StringTable.decodeChars(
        "",
        20329,
        18,
        75
    );

    // Decoded through the shared string table when the class loads
    public static final String decodedText3 = StringTable.decodeChars("", 20347, 20, 57);

    // Second constant that its piece also named DECODED_TEXT
    public static final String DECODED_TEXT_2 = StringTable.decodeChars("",
            20367, 21, 124);

    public static final String DECRYPTED_TEXT = StringTable.decodeChars("",
            20388, 13, 0);

	// Decoded once when the class is loaded
	public static final java.lang.String decodedText2=
	StringTable.decodeChars(
		"",
		20401, 19, 87);

    public static final String encodedValue =
            StringTable.decodeChars("", 20420, 16, 100);

    // Decoded once, when the class is loaded
    public static final String decodedText = StringTable.decodeChars("",
            20436, 25, 119);

    // Decoded once when the class is loaded
    public static final String label = StringTable.decodeChars("",
            20461, 24, 38);

    public X509Wrapper loader = null;

    public DocumentInfo handler = null;

    public Hashtable entries = new Hashtable();
}
