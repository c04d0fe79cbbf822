package androidx.appcompat.widget;

import app.text.ThreeDsUtils;

/**
 * String facade of the 3-D Secure library (not an AndroidX class): decodes a hidden string through
 * the library's decoder and appends it and the given text to the builder.
 */
public final class d_2 {

    public static String d(String text, int offset, int length, int key, StringBuilder builder, String tail) {
        return builder.append(ThreeDsUtils.decodeChars(text, offset, length, key)).append(tail).toString();
    }
}
