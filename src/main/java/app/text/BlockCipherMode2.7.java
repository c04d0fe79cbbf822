package app.text;

public class BlockCipherMode2 extends Defaults {
    public int mode;
    public boolean enabled7;

    public final String buildLabel() {
        if (isPending()) {
            return StringTable.decodeChars("",
                1595, 7, 102);
        }
        if (mode == 11 && enabled7) {
            return StringTable.decodeChars("", 1602, 17, 29);
        }
        return "";
    }
}
