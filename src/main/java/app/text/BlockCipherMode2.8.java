package app.text;

public class BlockCipherMode2 extends BlockCipherBase {
    public int cachedValue;
    public int mode2;
    public int cipherKey;

    public final int mapCode(int code) {
        this.mode2 = 0;
        switch (code) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 5:
                return 3;
            case 3:
            case 7:
                return 4;
            case 4:
                return 5;
            case 6:
                return 0;
            case 8:
                return 6;
            case 9:
                return 7;
            default:
                throw new BerException(null, 101, StringTable.decodeChars("", 1493, 19, 20));
        }
    }

    // Falls back to the computed value when nothing is cached.
    public int name() {
        int result = this.cachedValue;
        return result == 0 ? defaultValue() : result;
    }

    public boolean isReady() {
        return this.cipherKey == 2;
    }
}
