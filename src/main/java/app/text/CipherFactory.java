package app.text;

public class CipherFactory extends CipherBase {
    public String algorithm;
    public String label;

    public CipherFactory(String algorithm, String label) {
        RsaParameterSet[] sets = new RsaParameterSet[1];
        sets[0] = new RsaParameterSet(128, 128, 0);
        segments = sets;
        RsaParameterSet[] sets2 = new RsaParameterSet[1];
        sets2[0] = new RsaParameterSet(128, 256, 8);
        secondaryRanges = sets2;
        RsaParameterSet[] sets3 = new RsaParameterSet[1];
        sets3[0] = new RsaParameterSet(96, 128, 8);
        primaryRanges = sets3;
        maxBits = 256;
        minBits = 128;
        defaultBits = 128;
        this.algorithm = algorithm;
        this.label = label;
        setPosition(96);
    }

    public static void checkJavaVersion() {
        try {
            String v = System.getProperty(ThreeDsUtils.decodeChars("", 155, 12, 89));
            if (v.startsWith("")) {
                String unused = AliasUtil.defaultAlias;
                v = v.substring(2);
            }
            int firstDot = v.indexOf(46);
            int firstDash = v.indexOf(45);
            if (firstDot <= -1) {
                if (firstDash > -1) {
                    firstDot = firstDash;
                } else {
                    firstDot = 1;
                }
            }
            if (Integer.parseInt(v.substring(0, firstDot)) <= 6) {
                throw new CryptoException(ThreeDsUtils.decodeChars("", 167, 41, 12));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void encodeValueBytes() {
        setEncodedBytes(Modes.forCode(12));
    }
}
