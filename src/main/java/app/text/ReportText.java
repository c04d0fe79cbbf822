/*
 * Subclass of Box that sets size to zero and renders its data as decoded labels, length and hex.
 */
package app.text;

public class ReportText extends Box {

    public ReportText() {
        size = 0x0000L;
    }

    @Override
    public String toString() {
        // The text joins two decoded labels with the data's length and its hex form.
        String s = "" + StringTable.decode("", 838, 20, 30) +
                data.length + StringTable.decode("", 858, 11, 54) +
                AliasUtil.toHex(data) + "";
        return s;
    }
}
