package app.text;

/** How CertKeyStore hands a stored certificate on as data: its base64 text (the armor label is a hidden name). */
public final class StoreUtil {

    private StoreUtil() {
    }

    public static String normalize(byte[] der) {
        return AliasUtil.toText(AliasUtil.transform(8, der, 0, der.length, false));
    }

    public static byte[] buildAlias(String text, String label) {
        return AliasUtil.stringToBytes(text);
    }
}
