package androidx.fragment.app;

import app.text.ThreeDsUtils;

/**
 * String facade of the 3-D Secure library (not an AndroidX class): appends a hidden string, decoded
 * through the library's decoder, and the given text to the builder.
 */
public final class s0_2 {

    public static StringBuilder j(String text, int offset, int length, int key, StringBuilder builder, String tail) {
        return builder.append(ThreeDsUtils.decodeChars(text, offset, length, key)).append(tail);
    }
}
