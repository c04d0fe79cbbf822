package app.text;

/**
 * The algorithm and attribute OIDs the certificate and key readers compare with. They are hidden
 * strings of the library's pool, which the tree doesn't hold: they read as empty text, as every hidden
 * name decodes here, so no comparison with a real OID matches and the paths that need one stop there.
 */
public final class EncodedConstants {
    public static final String encodedConstant02 = "", encodedConstant14 = "", encodedConstant22 = "", encodedConstant23 = "";
    public static final String encodedConstant77 = "", encodedConstant81 = "", text = "", HEADER_KEY = "";
    public static final String octetStringAttribute = "", bmpStringAttribute = "";
    public static final String NAMED_CURVE_ALGORITHM = "", EXCEPTION_BASE_ALGORITHM = "", PUBLIC_KEY_ALGORITHM = "";
    public static final String CURVE_PARAMS_ALGORITHM = "", ALT_CURVE_PARAMS_ALGORITHM = "";
    public static final String encodedConstant07 = "", encodedConstant08 = "", encodedConstant13 = "", encodedConstant45 = "";
    public static final String encodedConstant46 = "", encodedConstant47 = "", encodedConstant55 = "", encodedConstant56 = "";
    public static final String encodedConstant57 = "";

    private EncodedConstants() {
    }
}
