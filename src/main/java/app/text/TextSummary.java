/*
 * Describes a Box as text: its data length, then that data in hex.
 */
package app.text;

public class TextSummary extends Box {
    public TextSummary() {
        super();
        size = 1L;
    }

    @Override
    public String toString() {
        String s = "";
        // data must be non-null here, since its length is read directly.
        s += NLS.str("",
                869, 23, 102) + data.length
                + NLS.str("",
                892, 23, 109) + AliasUtil.toHex(data) + "";
        return "" + s;
    }
}
