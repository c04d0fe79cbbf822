/*
 * Groups unrelated static helpers with no state. Some map 1-based int codes to label strings or to
 * a Paint.Join. Others are one-line string builders that append to a given or new StringBuilder
 * and return its whole contents.
 */
package app.ui;

import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.text.ThreeDsUtils;

public final class EnumNames {

    /**
     * Codes are 1-based: 1 gives MITER, 2 ROUND and 3 BEVEL, and any other non-zero value gives
     * null. An input of 0 executes throw null, which the runtime raises as a NullPointerException.
     */
    public static final Paint.Join toJoinType(int value) {
        if (value == 0) {
            throw null;
        }
        int index = value - 1;
        if (index == 0) {
            return Paint.Join.MITER;
        }
        if (index == 1) {
            return Paint.Join.ROUND;
        }
        if (index != 2) {
            return null;
        }
        return Paint.Join.BEVEL;
    }

    /**
     * Treats 0 as the failing case: any non-zero value returns quietly, while 0 throws
     * IllegalArgumentException with the given name as its message.
     */
    public static void checkArgument(int value, String name) {
        if (value != 0) {
            return;
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(name);
        throw illegalArgumentException;
    }

    public static String concatText(String first, String second) {
        return first + second;
    }

    /**
     * The three ints go to ThreeDsUtils.decodeChars together with the text. The decoded result is
     * appended to the caller's builder, and the return value is the builder's full contents, so
     * text already in it is kept.
     */
    public static String appendEncodedText(String text, int first, int second, int third, StringBuilder builder) {
        builder.append(ThreeDsUtils.decodeChars(text, first, second, third));
        return builder.toString();
    }

    /** The library's name for appendEncodedText. */
    public static String appendDecodedText(String text, int first, int second, int third, StringBuilder builder) {
        return appendEncodedText(text, first, second, third, builder);
    }

    /**
     * Appends the view's toString form, not anything about its items.
     */
    public static String refreshText(RecyclerView recyclerView, StringBuilder builder) {
        return builder.append(recyclerView.toString()).toString();
    }

    /**
     * The capacity only presizes the builder; for example (16, "id=", 7) gives "id=7".
     */
    public static String resolveTextBuilder(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    /**
     * 1 gives NONE, 2 ADDING and 3 REMOVING. Anything else gives the four-letter string "null",
     * not a null reference.
     */
    public static String describeState(int value) {
        return value != 1 ? value != 2 ? value != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    /**
     * Codes 1 to 5 map in order to MERGE, ADD, SUBTRACT, INTERSECT and EXCLUDE_INTERSECTIONS, and
     * other values give the string "null".
     */
    public static String describeMergeMode(int value) {
        return value != 1 ? value != 2 ? value != 3 ? value != 4 ? value != 5 ? "null" : "EXCLUDE_INTERSECTIONS" : "INTERSECT" : "SUBTRACT" : "ADD" : "MERGE";
    }

    public static String describeLoadPolicy(int value) {
        if (value == 1) {
            return "LEGACY";
        }
        if (value != 2) {
            return "null";
        }
        return "LATEST";
    }

    /**
     * Codes 1 to 6 map in the order of the cases, and every other value reaches the default "null"
     * string.
     */
    public static String describeStage(int value) {
        switch (value) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "RESOURCE_CACHE";
            case 3:
                return "DATA_CACHE";
            case 4:
                return "SOURCE";
            case 5:
                return "ENCODE";
            case 6:
                return "FINISHED";
            default:
                return "null";
        }
    }
}
