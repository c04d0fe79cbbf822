package app.text;

public class IntFormatter {

    // Looks up a string from StringTable for the three given values.
    public static String combineInts(int first, int second, int third) {
        return StringTable.getString("",
                first, second, third);
    }

}
