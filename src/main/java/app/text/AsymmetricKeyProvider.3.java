package app.text;

public class AsymmetricKeyProvider extends BaseKeyParams {
    public static final byte[] EMPTY_BYTES = {};
    public static final byte[] EMPTY_BYTES_B = {};
    public static final byte[] EMPTY_BYTES_C = {};
    public static final byte[] EMPTY_BYTES_D = {};
    public static final byte[] EMPTY_BYTES_E = {};

    // Maps a name, compared in upper case, to one of the shared constants above;
    // a null name or the first listed name yields EMPTY_BYTES, an unknown name throws.
    public final byte[] bytesForName(String s) throws CryptoException {
        if (!AliasUtil.isNullOrEmpty(s)) {
            s = s.toUpperCase();
        }
        if (s != null
                && !s.equals(StringTable.lookup("", 557, 4, 104))) {
            if (s.equals(StringTable.lookup("", 561, 6, 114))) {
                return EMPTY_BYTES_B;
            }
            if (s.equals(StringTable.lookup("", 567, 6, 54))) {
                return EMPTY_BYTES_C;
            }
            if (s.equals(StringTable.lookup("", 573, 6, 76))) {
                return EMPTY_BYTES_D;
            }
            if (!s.equals(StringTable.lookup("", 579, 6, 126))) {
                throw new CryptoException(StringTable.lookup("", 585, 17, 21));
            }
            return EMPTY_BYTES_E;
        }
        return EMPTY_BYTES;
    }
}
