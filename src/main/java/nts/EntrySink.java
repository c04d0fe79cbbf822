package nts;

public class EntrySink extends Defaults {

    // Decoded through the string table when the class loads.
    public static final String ENTRY_TEXT =
        StringTable.decodeChars("", 0, 4, 124);

}
