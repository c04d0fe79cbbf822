/*
 * Holds a header-style name and value and renders them as name="value". findValue returns the
 * value of the first entry whose name matches, ignoring case. extract cuts a substring out of a
 * char array, optionally trimming whitespace and then one quote at each end.
 */
package app.text;

import app.ui.MiscUtils;

import java.util.Vector;

public class NameValuePair2 {
    public String name;
    public String value;

    public NameValuePair2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Adds the text of a continuation line to the value (nts.StringTable.parseHeaders). */
    public void appendValue(String text) {
        value = value + text;
    }

    @Override
    public String toString() {
        return MiscUtils.appendStrings(new StringBuilder().append(name).append("=\""), value, "\"");
    }

    public static String findValue(Vector vec, String name) {
        for (int i = 0; i < vec.size(); i++) {
            NameValuePair2 pair = (NameValuePair2) vec.elementAt(i);
            if (name.equalsIgnoreCase(pair.name)) {
                return pair.value;
            }
        }
        // A missing name also yields "", so callers cannot tell it apart from an empty value.
        return "";
    }

    /**
     * For " \"abc\" " with start 0 and end 7, stripping gives 1..6 and unquoting gives 2..5, which
     * returns abc. Whitespace inside the quotes is kept, and at most one quote is removed per
     * side.
     */
    public static String extract(char[] arr, int start, int end, boolean strip, boolean unquote) {
        if (strip) {
            while (start < arr.length && Character.isWhitespace(arr[start])) {
                start++;
            }
            while (end > start && Character.isWhitespace(arr[end - 1])) {
                end--;
            }
        }
        if (unquote) {
            if (start < end && arr[start] == '"') {
                start++;
            }
            if (start < end && arr[end - 1] == '"') {
                end--;
            }
        }
        return new String(arr, start, end - start);
    }
}
