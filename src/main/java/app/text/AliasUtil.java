package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Byte and text helpers of the library: copies, comparisons, hex and Base64.
 * Text held one byte per character (as ByteBuilder keeps it) converts as ISO-8859-1.
 */
public final class AliasUtil {

    /** The platform's default text encoding. */
    public static final String encoding = Charset.defaultCharset().name();

    /** Names the library's components register (FileOutputSink's). */
    public static final java.util.Vector<String> aliases = new java.util.Vector<String>();

    public static synchronized void register(String name) {
        if (!aliases.contains(name)) {
            aliases.add(name);
        }
    }

    /** Copies {@code length} bytes from {@code offset}. */
    public static byte[] copyRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Copies {@code length} bytes from {@code offset}. */
    public static byte[] copyOfRange(byte[] data, int offset, int length) {
        return copyRange(data, offset, length);
    }

    /** Copies {@code length} bytes from {@code offset}. */
    public static byte[] sliceOf(byte[] data, int offset, int length) {
        return copyRange(data, offset, length);
    }

    public static boolean equalBytes(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }

    public static boolean isBlank(String text) {
        return text == null || text.length() == 0;
    }

    /** One byte per character. */
    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One character per byte. */
    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /** {@code value} in hex, left-padded with zeros to {@code digits} digits. */
    public static String formatHex(int value, int digits, boolean upperCase) {
        String hex = Integer.toHexString(value);
        if (upperCase) {
            hex = hex.toUpperCase();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * Base64 transform of {@code length} bytes from {@code offset}: mode 1 decodes (line breaks and
     * other non-alphabet characters are skipped), mode 8 encodes (on one line when {@code oneLine},
     * else in MIME lines of 76).
     */
    public static byte[] transform(int mode, byte[] data, int offset, int length, boolean oneLine) {
        byte[] part = copyRange(data, offset, length);
        switch (mode) {
            case 1:
                return Base64.getMimeDecoder().decode(part);
            case 8:
                return oneLine ? Base64.getEncoder().encode(part) : Base64.getMimeEncoder().encode(part);
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }

    /** True when no charset is named or it is the platform's default. */
    public static boolean isPlatformCharset(String charset) {
        return isBlank(charset) || Charset.forName(charset).equals(Charset.defaultCharset());
    }

    public static byte[] encodeWith(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }

    /** Compares two byte arrays in time that depends only on their lengths. */
    public static boolean constantTimeEquals(byte[] first, byte[] second) {
        return java.security.MessageDigest.isEqual(first, second);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The value of hexadecimal digits. */
    public static long resolve(String hexDigits) {
        return Long.parseLong(hexDigits.trim(), 16);
    }

    /** The low {@code bytes} bytes of the value in hex, two digits a byte. */
    public static String formatValue(long value, int bytes) {
        String hex = Long.toHexString(value & (bytes >= 8 ? -1L : (1L << (8 * bytes)) - 1));
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < 2 * bytes; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /** Upper-case hexadecimal digits of the bytes, two per byte. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(formatHex(data[i] & 0xFF, 2, true));
        }
        return sb.toString();
    }

    /** The UTF-8 bytes of a name's attribute value, as it is DER-encoded. */
    public static byte[] encodeValue(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** A file path held as bytes (UTF-8). */
    public static String toFilePath(byte[] path) {
        return new String(path, StandardCharsets.UTF_8);
    }

    /** The bytes of a text (UTF-8): CertChainValidator turns the trust store's path into bytes with it. */
    public static byte[] decodeHex(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The text of {@code length} bytes from {@code offset} (UTF-8): decodeHex undone. */
    public static String encodeHex(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    /** A copy of the bytes (an empty array for null). */
    public static byte[] copyBytes(byte[] data) {
        return data == null ? new byte[0] : data.clone();
    }

    /** An attribute value kept apart from the caller's array. */
    public static byte[] wrap(byte[] data) {
        return copyBytes(data);
    }

    /** The parts of {@code text} between the delimiters, trimmed, empty parts kept. */
    public static String[] split(String text, String delimiter) {
        return split(text, delimiter, true, true);
    }

    /** The parts of {@code text} between the delimiters; {@code trim} trims them, {@code keepEmpty} keeps the empty ones. */
    public static String[] split(String text, String delimiter, boolean trim, boolean keepEmpty) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        int start = 0;
        while (start <= text.length()) {
            int end = delimiter.length() == 0 ? -1 : text.indexOf(delimiter, start);
            String part = text.substring(start, end < 0 ? text.length() : end);
            if (trim) {
                part = part.trim();
            }
            if (keepEmpty || part.length() > 0) {
                parts.add(part);
            }
            if (end < 0) {
                break;
            }
            start = end + delimiter.length();
        }
        return parts.toArray(new String[0]);
    }

    /** The big-endian (or, with {@code littleEndian}, little-endian) value of {@code length} bytes from {@code offset}. */
    public static int toInt(byte[] data, int offset, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[littleEndian ? offset + length - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    // Certificate store helpers (CertKeyStore, KeyStoreCertStore, ArchiveLoader, ParsedData, CertRecord):
    // a certificate or key travels as DER or as its base64 text.

    /** The charset name the stores read certificate text with. */
    public static final String textFormat = encoding;

    /** The empty value a search with no name matches. */
    public static final String emptyValue = "";

    /** True when the data is binary DER (starts with a SEQUENCE), not base64 text. */
    public static boolean isEncoded(byte[] data) {
        return data.length > 0 && (data[0] & 0xff) == 0x30;
    }

    /** True when the data is text (printable ASCII and line breaks): base64, with or without armor lines. */
    public static boolean isPemEncoded(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        for (int i = 0; i < data.length; i++) {
            int c = data[i] & 0xff;
            if ((c < 32 && c != 13 && c != 10 && c != 9) || c > 126) {
                return false;
            }
        }
        return true;
    }

    public static byte[] transform(int mode, byte[] data) {
        return transform(mode, data, 0, data.length, false);
    }

    public static byte[] wrapBlock(int mode, byte[] data) {
        return transform(mode, data);
    }

    public static byte[] decodeBase64(String text) {
        return transform(1, stringToBytes(text));
    }

    /**
     * The DER form of a certificate or key given as DER or as base64 text; lines that start with
     * '-' (armor lines) are dropped before decoding.
     */
    public static byte[] normalize(byte[] data) {
        if (data == null || data.length == 0 || isEncoded(data) || !isPemEncoded(data)) {
            return copyBytes(data == null ? Defaults.emptyBytes : data);
        }
        StringBuilder body = new StringBuilder();
        for (String line : toText(data).split("\\r?\\n")) {
            if (!line.startsWith("-")) {
                body.append(line.trim());
            }
        }
        return decodeBase64(body.toString());
    }

    public static byte[] keyIdOf(byte[] data) {
        return normalize(data);
    }

    public static byte[] hashBytes(byte[] data) {
        return normalize(data);
    }

    public static boolean sameKey(byte[] first, byte[] second) {
        return first.length > 0 && equalBytes(first, second);
    }

    public static boolean matches(byte[] first, byte[] second) {
        return first.length > 0 && equalBytes(first, second);
    }

    /** The base64 text (MIME lines) of the data; the armor label is a hidden name and is not written. */
    public static byte[] mask(byte[] data, String label) {
        return transform(8, data, 0, data.length, false);
    }

    public static byte[] matchesEncode(byte[] data, String label) {
        return mask(data, label);
    }

    public static byte[] convert(byte[] data, String label) {
        return mask(data, label);
    }

    /** True when no date text is given (CertRecord.compareDate then compares with today). */
    public static boolean isValid(String text) {
        return isEmpty(text);
    }

    public static String decodeBytes(byte[] data, int offset, int length, boolean ascii) {
        return new String(data, offset, length, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Text of the bytes in the named charset (the names are hidden strings: an unknown name fails). */
    public static String decodeText(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new BerException(e, 271);
        }
    }

    /** A certificate's base64 text on one line, ended by a line break (CertRecord.select joins a chain so). */
    public static String encode(byte[] der) {
        return toText(transform(8, der, 0, der.length, true)) + "\n";
    }

    /** The DER of a certificate given as base64 text (the charset it is named with is a hidden string). */
    public static byte[] decrypt(byte[] text, String charset) {
        return normalize(text);
    }

    /** True when a record's name is empty: the record holds no certificate (StateMachine). */
    public static boolean isReserved(String name) {
        return isEmpty(name);
    }

    /** Whether a feature switch is on (nts.StringTable.computeDigest asks it before digesting). */
    public static boolean isEnabled(boolean feature) {
        return feature;
    }

    /** The bytes as hex text (mode 8, the one LicenseParser uses), upper-case when {@code upperCase}. */
    public static String encodeBytes(int mode, byte[] data, int offset, int length, boolean upperCase) {
        if (mode != 8) {
            throw new IllegalArgumentException("mode " + mode);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            sb.append(formatHex(data[i] & 0xff, 2, upperCase));
        }
        return sb.toString();
    }

    /** Hex text in one case, for comparing. */
    public static String normalize(String hex) {
        return hex.trim().toLowerCase();
    }

    public static boolean sameValue(String first, String second) {
        return first.equals(second);
    }

    public static byte[] copyBytes(byte[] data, int offset, int length) {
        return copyRange(data, offset, length);
    }
}
