/*
 * Gathers static helpers for TLS handshake code and for parsing distinguished names. The TLS label
 * constants sit beside describeStatus, which maps a SignatureScheme code to a JCA digest name, and
 * mixKeys, which joins a PRF label and seed. parseRdns splits a comma-separated name string into
 * trimmed parts, honouring double quotes and backslash escapes. keywordCode and getCodeName
 * translate in opposite directions between keyword texts and the numbers 23, 24, 25, 29, 30 and
 * 256 to 260. getTypeName turns a scheme code into one of the CodeTable tags. No state is shared
 * beyond the static final fields.
 */
package nts;

import app.text.CodeTable;
import app.text.StringTable;
import app.ui.StringBuilders;
import app.ui.StringHelper;

import androidx.appcompat.widget.d_2;

import java.util.Vector;
import app.text.ProtocolException;

public class ByteUtil {
    // TLS constants the key schedule (CipherEngine) uses: the Finished labels of SSL 3.0 (sender codes) and TLS
    // (RFC 5246 7.4.9), and the context strings of the TLS 1.3 CertificateVerify content (RFC 8446 4.4.3).
    public static final byte[] SSL3_CLIENT_LABEL = {0x43, 0x4C, 0x4E, 0x54};
    public static final byte[] SSL3_SERVER_LABEL = {0x53, 0x52, 0x56, 0x52};
    public static final byte[] TLS_CLIENT_LABEL = "client finished".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    public static final byte[] TLS_SERVER_LABEL = "server finished".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    public static final byte[] CLIENT_MARKER = "TLS 1.3, client CertificateVerify".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    public static final byte[] SERVER_MARKER = "TLS 1.3, server CertificateVerify".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    /** The digest of a TLS SignatureScheme (RFC 8446 4.2.3) by its platform name; null for one without (EdDSA). */
    public static String describeStatus(int scheme) {
        switch (scheme) {
            // Codes ending in 01 or 03 carry the hash in the high byte, from 02 for SHA-1 to 06
            // for SHA-512; the 0x08 group carries it in the low byte, so 0x0809 falls under
            // SHA-256.
            case 0x0201: case 0x0203:
                return java.security.spec.MGF1ParameterSpec.SHA1.getDigestAlgorithm();
            case 0x0401: case 0x0403: case 0x0804: case 0x0809:
                return java.security.spec.MGF1ParameterSpec.SHA256.getDigestAlgorithm();
            case 0x0501: case 0x0503: case 0x0805: case 0x080a:
                return java.security.spec.MGF1ParameterSpec.SHA384.getDigestAlgorithm();
            case 0x0601: case 0x0603: case 0x0806: case 0x080b:
                return java.security.spec.MGF1ParameterSpec.SHA512.getDigestAlgorithm();
            default:
                return null;
        }
    }

    /** A PRF's seed: the label followed by the seed. */
    public static byte[] mixKeys(byte[] label, byte[] seed) {
        // The output length is the sum of both lengths, so a 15-byte label and a 64-byte seed give
        // 79 bytes. Neither input is modified, and a null argument throws NullPointerException.
        byte[] out = new byte[label.length + seed.length];
        System.arraycopy(label, 0, out, 0, label.length);
        System.arraycopy(seed, 0, out, label.length, seed.length);
        return out;
    }

    // The error and code texts were lost with the hidden strings (no initialiser survives); nothing
    // reads escapeTable or groupName1025.
    public static final String errorText23 = null;
    public static final String errorText24 = null;
    public static final String errorText25 = null;
    public static final String errorText29 = null;
    public static final String errorText30 = null;
    public static final String groupName1025 = null;
    public static final byte[] escapeTable = null;
    /**
     * Splits at commas that are neither quoted nor escaped, trimming each part. Empty input
     * returns an empty Vector, and adjacent commas yield an empty entry. A trailing comma adds
     * none, because the final part is kept only when it is non-empty.
     */
    public static Vector parseRdns(String input) {
        String key = "";
        char[] chars = input.toCharArray();
        Vector vector = new Vector();
        // inString marks a double-quoted run and escaped means the previous character was a
        // backslash. key buffers the hex digits of an escape made outside quotes.
        boolean inString = false;
        String str = key;
        boolean escaped = false;
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (inString) {
                // Inside quotes an escaped character is taken literally, hex pairs are not decoded
                // and commas do not split.
                if (escaped) {
                    str += c;
                    escaped = false;
                } else if (c == 92) {
                    // 转义字符
                    escaped = true;
                } else if (c == 34) {
                    // 双引号
                    inString = false;
                } else {
                    str = StringHelper.readLineSingleChar(new StringBuilder(), str, c);
                }
            } else if (escaped) {
                // After a backslash, a space and the punctuation , = + < > # : ; \ and " are
                // appended literally. Any other character starts a two-digit hex escape.
                if (c == 32 || c == 44 || c == 61 || c == 43 || c == 60 || c == 62 || c == 35 || c == 58 || c == 59 || c == 92 || c == 34) {
                    str += c;
                    escaped = false;
                } else if (key.length() == 0) {
                    // first hex digit of an escaped byte; stay in escape mode for the second
                    key += c;
                } else {
                    key += c;
                    // The two digits are parsed base 16 into one char, so \41 gives 0x41, which is
                    // 'A'. A non-hex digit throws NumberFormatException.
                    str = StringBuilders.builderOf(str).append((char) Integer.parseInt(key, 16)).toString();
                    escaped = false;
                }
            } else if (c == 44) {
                // 逗号
                vector.add(str.trim());
                str = "";
            } else if (c == 92) {
                // \字符
                escaped = true;
                // Cleared so that digits from an earlier hex escape cannot join this one.
                key = "";
            } else if (c == 34) {
                // 双引号
                inString = true;
            } else {
                str = StringHelper.readLineSingleChar(new StringBuilder(), str, c);
            }
        }
        // A whitespace-only tail still passes this check and is added as an empty string.
        if (str.length() > 0) {
            vector.add(str.trim());
        }
        return vector;
    }

    /**
     * Keyword texts named by the number that keywordCode returns and getCodeName accepts; 256 to
     * 260 are 0x100 to 0x104.
     */
    public static final String codeText260 = null;
    public static final String codeText259 = null;
    public static final String codeText258 = null;
    public static final String codeText257 = null;
    public static final String codeText256 = null;
    /**
     * Compares case-insensitively in a fixed order and returns the number of the first match.
     * equalsIgnoreCase is false for a null argument, so a null text never matches. Unmatched input
     * raises ProtocolException with code 0 and a message that d_2.d builds around s. A null s
     * throws NullPointerException.
     */
    public static int keywordCode(String s) {
        if (s.equalsIgnoreCase(codeText256)) {
            return 256;
        } else if (s.equalsIgnoreCase(codeText257)) {
            return 257;
        } else if (s.equalsIgnoreCase(codeText258)) {
            return 258;
        } else if (s.equalsIgnoreCase(codeText259)) {
            return 259;
        } else if (s.equalsIgnoreCase(codeText260)) {
            return 260;
        } else if (s.equalsIgnoreCase(errorText23)) {
            return 23;
        } else if (s.equalsIgnoreCase(errorText24)) {
            return 24;
        } else if (s.equalsIgnoreCase(errorText25)) {
            return 25;
        } else if (s.equalsIgnoreCase(errorText29)) {
            return 29;
        } else if (s.equalsIgnoreCase(errorText30)) {
            return 30;
        } else {
            throw new ProtocolException(0, d_2.d("", 1528, 20, 96, new StringBuilder(), s));
        }
    }

	/**
	 * These copy CodeTable's tags under the same names. Each suffix is the decimal form of the
	 * code that getTypeName maps to it, for example 1025 is 0x401.
	 */
	public final static String LOCALE_TAG_1025 = CodeTable.LOCALE_TAG_1025;

	public final static String LOCALE_TAG_1281 = CodeTable.LOCALE_TAG_1281;

	public final static String LOCALE_TAG_1537 = CodeTable.LOCALE_TAG_1537;

	public final static String LOCALE_TAG_1027 = CodeTable.LOCALE_TAG_1027;

	public final static String LOCALE_TAG_1283 = CodeTable.LOCALE_TAG_1283;

	public final static String LOCALE_TAG_1539 = CodeTable.LOCALE_TAG_1539;

	public final static String LOCALE_TAG_2052 = CodeTable.LOCALE_TAG_2052;

	public final static String LOCALE_TAG_2053 = CodeTable.LOCALE_TAG_2053;

	public final static String LOCALE_TAG_2054 = CodeTable.LOCALE_TAG_2054;

	public final static String LOCALE_TAG_2055 = CodeTable.LOCALE_TAG_2055;

	public final static String LOCALE_TAG_2056 = CodeTable.LOCALE_TAG_2056;

	/**
	 * Covers describeStatus's codes except 0x0201, 0x0203 and 0x0809 to 0x080b, and adds 0x0807
	 * and 0x0808. Any other value comes back as its decimal string, so 0x0203 gives "515".
	 */
	public static String getTypeName(int i)
	{
		if (i == 0x401) return LOCALE_TAG_1025;
		if (i == 0x501) return LOCALE_TAG_1281;
		if (i == 0x601) return LOCALE_TAG_1537;
		if (i == 0x403) return LOCALE_TAG_1027;
		if (i == 0x503) return LOCALE_TAG_1283;
		if (i == 0x603) return LOCALE_TAG_1539;
		if (i == 0x804) return LOCALE_TAG_2052;
		if (i == 0x805) return LOCALE_TAG_2053;
		if (i == 0x806) return LOCALE_TAG_2054;
		if (i == 0x807) return LOCALE_TAG_2055;
		if (i == 0x808) return LOCALE_TAG_2056;
		return "" + i;
	}

	/**
	 * Reverses keywordCode for the same ten numbers by returning the matching field's text. Any
	 * other number gets a StringTable prefix followed by its decimal form.
	 */
	public static String getCodeName(int num) {
		if (num == 0x100) return codeText256;
		if (num == 0x101) return codeText257;
		if (num == 0x102) return codeText258;
		if (num == 0x103) return codeText259;
		if (num == 0x104) return codeText260;
		if (num == 0x17) return errorText23;
		if (num == 0x18) return errorText24;
		if (num == 0x19) return errorText25;
		if (num == 0x1d) return errorText29;
		if (num == 0x1e) return errorText30;
		return StringTable.decodeChars("", 1548, 27, 60) + num;
	}
}
