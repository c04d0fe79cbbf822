package nts;

import app.text.CertCodec;

import java.nio.charset.Charset;

/** Text digests for StringTable.computeDigest, written from its caller: the platform digest of the text, in hex. */
public final class DigestUtils {
    /** The platform digest used when the caller names none of its own. */
    public static final String DEFAULT = "SHA-256";

    /** The digest of {@code text} in the named charset (the platform's when empty); {@code flags} select nothing here. */
    public static String compute(String algorithm, int flags, String text, String charset) {
        Charset cs = charset == null || charset.isEmpty() ? Charset.defaultCharset() : Charset.forName(charset);
        return CertCodec.digest(algorithm, text.getBytes(cs));
    }
}
