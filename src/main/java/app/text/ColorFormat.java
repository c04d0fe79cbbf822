/*
 * Joins a base path and a sub path, returning the only non-empty input, or sub unchanged when it
 * matches either prefix test, else rewriting and concatenating both.
 */
package app.text;

import app.ui.EnumNames;

import java.io.File;

// Builds a joined path string from a base and a segment, cleaning both inputs first.
public class ColorFormat {
    public static String joinPath(String base, String sub) {
        // A null or empty base yields sub as is, even when sub is null.
        if (base != null && base.length() != 0) {
            if (sub == null || sub.length() == 0) {
                return base;
            }
            // A matching prefix returns sub without using base.
            if (sub.startsWith("") || sub.startsWith("")) {
                return sub;
            }
            base = base.replaceAll("", "");
            sub = sub.replaceAll("", "");
            if (!base.endsWith("")) {
                base = EnumNames.concatText(base, "");
            }
            // The replacement derives from File.separator, so the output varies by platform.
            base = EnumNames.concatText(base, sub).replaceAll("", File.separator.replaceAll("", ThreeDsUtils.decodeChars("", 46, 4, 113)));
            return base;
        }
        return sub;
    }
}
