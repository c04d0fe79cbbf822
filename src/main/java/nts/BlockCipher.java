/*
 * Converts bytes between raw and text form in one of three formats, using public fields for both
 * input and output. A caller sets format and the encode options, fills encodedData or decodedData,
 * calls process, and then reads the other field. process picks the direction and turns the
 * IllegalArgumentException raised on malformed input into a BerException with code 501; the JDK
 * Base64 decoders and the hex checks both raise it.
 */
package nts;

import app.text.BerException;

import java.util.Base64;

/**
 * The text encoder behind StringTable's block helpers, written from its callers: {@code process(1)} decodes
 * {@code encodedData} into {@code decodedData}, {@code process(2)} encodes the other way. Formats: 1 Base64 (in MIME
 * lines of 76 when {@code wrapLines}), 8 hex, 14 Base64 with the URL-safe alphabet; {@code addPadding} keeps the
 * '=' padding when encoding.
 */
public class BlockCipher {
    public byte[] decodedData;
    public byte[] encodedData;
    public int format;
    public boolean addPadding = true;
    public boolean wrapLines;

    public BlockCipher(Object owner, Object lock) {
    }

    public void process(int operation) {
        try {
            // Only 1 decodes; every other value, not just 2, encodes.
            if (operation == 1) {
                decodedData = decode(encodedData);
            } else {
                encodedData = encode(decodedData);
            }
        } catch (IllegalArgumentException e) {
            throw new BerException(e, 501, e.getMessage());
        }
    }

    private byte[] encode(byte[] data) {
        switch (format) {
            case 1: {
                Base64.Encoder encoder = wrapLines ? Base64.getMimeEncoder() : Base64.getEncoder();
                return (addPadding ? encoder : encoder.withoutPadding()).encode(data);
            }
            case 8: {
                byte[] out = new byte[data.length * 2];
                for (int i = 0; i < data.length; i++) {
                    // The mask undoes sign extension: byte 0xAB is -85, >> 4 gives -6, and & 15
                    // gives 10, which forDigit writes as lowercase 'a'.
                    out[2 * i] = (byte) Character.forDigit((data[i] >> 4) & 15, 16);
                    out[2 * i + 1] = (byte) Character.forDigit(data[i] & 15, 16);
                }
                return out;
            }
            case 14: {
                Base64.Encoder encoder = Base64.getUrlEncoder();
                return (addPadding ? encoder : encoder.withoutPadding()).encode(data);
            }
            default:
                throw new BerException(null, 500, "format " + format);
        }
    }

    private byte[] decode(byte[] data) {
        switch (format) {
            case 1:
                // The MIME decoder skips line separators, so wrapped and unwrapped text both
                // decode; '=' padding is accepted but not required.
                return Base64.getMimeDecoder().decode(data);
            case 8: {
                // An odd length is rejected here instead of the trailing half byte being dropped.
                if (data.length % 2 != 0) {
                    throw new IllegalArgumentException("odd hex length");
                }
                byte[] out = new byte[data.length / 2];
                for (int i = 0; i < out.length; i++) {
                    int hi = Character.digit(data[2 * i], 16), lo = Character.digit(data[2 * i + 1], 16);
                    if (hi < 0 || lo < 0) {
                        throw new IllegalArgumentException("not hex");
                    }
                    // For "7F", hi 7 and lo 15 give 7 << 4 | 15 = 127; either letter case is
                    // accepted, and any other byte makes digit return -1.
                    out[i] = (byte) (hi << 4 | lo);
                }
                return out;
            }
            case 14:
                return Base64.getUrlDecoder().decode(data);
            default:
                throw new BerException(null, 500, "format " + format);
        }
    }
}
