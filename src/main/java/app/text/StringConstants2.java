package app.text;

import android.content.Context;

import auth.ResultState;

import java.util.ArrayList;
import java.util.List;

public final class StringConstants2 {

    public final static String partOne = StringTable.decodeChars("",
    0,4,49);


    public final static String partTwo = StringTable.decodeChars("",
    4,4,63);


    public final static String partThree = StringTable.decodeChars("",
    8,4,46);


    public final static String partFour = StringTable.decodeChars("",
    12,4,109);


    public final static String partFive = StringTable.decodeChars("",
    16,4,18);

    public final List<ResultState> items;

    /** The device checks that raise these warnings are lost with the warning ids (hidden strings): none is raised. */
    public StringConstants2(Context context, ConfigOptions options) {
        this.items = new ArrayList<>();
    }

}
