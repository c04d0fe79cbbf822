package app.text;

public class AllowedTypeResolver extends Registry {
    public static final String
            text =
            StringTable.decodeChars(
                    ""
                    ,3232, 42, 41);
}
