/*
 * Maps a tag string back to the number it was built from: each constant holds the text
 * StatusNames.describeStatus gives for one number, and getLocaleId checks a tag against them in
 * turn.
 */
package app.text;

import androidx.appcompat.widget.d_2;
import nts.StatusNames;

// Tag constants and the lookup that maps a tag to its numeric id.
public class CodeTable {
    public static final String LOCALE_TAG_0 = StatusNames.LOCALE_TAG_0;
    /**
     * Each constant is set once at class load from the same number that getLocaleId returns for
     * it, which keeps each tag paired with its id.
     */
    public static final String LOCALE_TAG_1025 = StatusNames.describeStatus(1025);
    public static final String LOCALE_TAG_1281 = StatusNames.describeStatus(1281);
    public static final String LOCALE_TAG_1537 = StatusNames.describeStatus(1537);
    public static final String LOCALE_TAG_1027 = StatusNames.describeStatus(1027);
    public static final String LOCALE_TAG_1283 = StatusNames.describeStatus(1283);
    public static final String LOCALE_TAG_1539 = StatusNames.describeStatus(1539);
    public static final String LOCALE_TAG_2052 = StatusNames.describeStatus(2052);
    public static final String LOCALE_TAG_2053 = StatusNames.describeStatus(2053);
    public static final String LOCALE_TAG_2054 = StatusNames.describeStatus(2054);
    public static final String LOCALE_TAG_2055 = StatusNames.describeStatus(2055);
    public static final String LOCALE_TAG_2056 = StatusNames.describeStatus(2056);

    /**
     * Matching ignores case, so any casing of a constant's text returns its id. If two constants
     * share the same text, the earlier branch wins. A null tag throws NullPointerException at the
     * first comparison.
     */
    public static int getLocaleId(String tag) {
        if (tag.equalsIgnoreCase(LOCALE_TAG_1025)) {
            return 1025;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_1281)) {
            return 1281;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_1537)) {
            return 1537;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_1027)) {
            return 1027;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_1283)) {
            return 1283;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_1539)) {
            return 1539;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_2052)) {
            return 2052;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_2053)) {
            return 2053;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_2054)) {
            return 2054;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_2055)) {
            return 2055;
        } else if (tag.equalsIgnoreCase(LOCALE_TAG_2056)) {
            return 2056;
        } else {
            // A tag that matches no branch ends here with a ProtocolException carrying code 0 and
            // a message built from the tag.
            throw new ProtocolException(0,
                    d_2.d("",
                    1410, 31, 12, new StringBuilder(), tag));
        }
    }
}
