/*
 * Static string helpers: concatenations, an error-message builder, a synchronous preference write,
 * and number-to-name lookups for type, state and action codes.
 */
package app.ui;

import android.content.SharedPreferences;

import app.text.ProtocolException;
import app.text.ThreeDsUtils;

public final class PrefsUtil {

    /**
     * Appends the decimal form of n, e.g. "row" and 3 give "row3".
     */
    public static String concat(String prefix, int n) {
        return prefix + n;
    }

    /**
     * Appends to the caller's builder and returns all of its text, so anything already in sb comes
     * first in the result.
     */
    public static String appendErrorDetails(String text, int start, int end, int flags, StringBuilder sb, Exception ex) {
        sb.append(ThreeDsUtils.decodeChars(text, start, end, flags));
        sb.append(ProtocolException.describe(ex));
        return sb.toString();
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static StringBuilder joinParts(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static void saveString(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes before returning, unlike apply; its boolean result is not looked at.
        editor.commit();
    }

    public static String getTypeName(int type) {
        switch (type) {
            case 1:
                return "Checkout UI";
            case 2:
                return "Drop-In Button";
            default:
                // throw null raises a NullPointerException, so any type other than 1 or 2 fails
                // here.
                throw null;
        }
    }

    public static String getStateName(int state) {
        if (state == 1) {
            return "IDLE";
        }
        if (state == 2) {
            return "QUEUING";
        }
        if (state == 3) {
            return "QUEUED";
        }
        if (state == 4) {
            return "RUNNING";
        }
        // Unknown codes give the four-letter string "null", not a null reference.
        return "null";
    }

    public static String getActionName(int action) {
        if (action == 1) {
            return "INITIALIZE";
        }
        if (action == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        if (action == 3) {
            return "DECODE_DATA";
        }
        return "null";
    }
}
