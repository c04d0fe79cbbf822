/*
 * Unrelated static helpers. Several append given values to a caller's StringBuilder, two of them
 * returning its full contents. Others add a string's length to an int, log a warning, return an
 * iterator over two coroutine exception handlers, and map layer codes to names.
 */
package app.ui;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

import app.coroutine.DefaultExceptionHandler;
import app.text.ThreeDsUtils;
import app.value.ValueWrapper;

public final class StringHelper {

    public static int addLength(String mRemoteFileName, int mOriginalFileSize) {
        // String.valueOf turns null into "null", so ("abc", 10) gives 13 and (null, 10) gives 14.
        return String.valueOf(mRemoteFileName).length() + mOriginalFileSize;
    }

    public static String decodeAndAppend(ValueWrapper token, StringBuilder builder, String baseUrl, String start) {
        builder.append(token.toString());
        builder.append(baseUrl);
        builder.append(start);
        // The result includes whatever the builder held before the three appends.
        return builder.toString();
    }

    public static String decodeAndAppendHex(String start, int decodedFlags, int offset, int key, StringBuilder builder, String end, String start1) {
        builder.append(ThreeDsUtils.decodeChars(start, decodedFlags, offset, key));
        builder.append(end);
        builder.append(start1);
        return builder.toString();
    }

    public static String readLineSingleChar(StringBuilder sb, String end, char ch) {
        sb.append(end);
        sb.append(ch);
        return sb.toString();
    }

    public static void logZipEntryWarning(String mOriginalFileName, int mOriginalFileSize, String TAG) {
        // Name and size are joined with no separator; for example, "a.zip" and 12 log "a.zip12".
        Log.w(TAG, mOriginalFileName + mOriginalFileSize);
    }

    public static void appendStringMultipleTimes(StringBuilder builder, String s1, String s2, String s3, String s4) {
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
    }

    public static Iterator loadServices() {
        try {
            // The handlers come in a fixed order, DefaultExceptionHandler first. Any Throwable
            // raised while building them is rethrown as ServiceConfigurationError, the error
            // ServiceLoader uses for broken providers.
            List services = Arrays.asList(new CoroutineExceptionHandler[]{new DefaultExceptionHandler(), new AndroidExceptionPreHandler()});
            return services.iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Returns the human readable name of a layer type.
     */
    public static String layerTypeName(int layerType) {
        if (layerType == 1) {
            return "PRE_COMP";
        }
        if (layerType == 2) {
            return "SOLID";
        }
        if (layerType == 3) {
            return "IMAGE";
        }
        if (layerType == 4) {
            return "NULL";
        }
        if (layerType == 5) {
            return "SHAPE";
        }
        if (layerType == 6) {
            return "TEXT";
        }
        if (layerType == 7) {
            return "UNKNOWN";
        }
        // Codes outside 1 to 7 return the four-letter string "null", not a null reference, while
        // code 4 returns the upper-case "NULL".
        return "null";
    }
}
