package app.text;

/** Checks on entity references for the XML parser. */
public class TextUtils {

    public static long parseHex(String digits) {
        return AliasUtil.resolve(digits);
    }

    /** True where a reference is not a name (or a character reference "#..."), as in "& " or "&1". */
    public static boolean isBadReference(String name) {
        if (name.length() == 0)
            return true;
        if (name.charAt(0) == '#')
            return name.length() == 1;
        if ((DecodedStrings.NAME_CHAR_FLAGS[name.charAt(0)] & 2) == 0)
            return true;
        for (int i = 1; i < name.length(); i++)
            if ((DecodedStrings.NAME_CHAR_FLAGS[name.charAt(i)] & 4) == 0)
                return true;
        return false;
    }
}
