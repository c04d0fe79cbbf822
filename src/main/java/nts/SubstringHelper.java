package nts;

public class SubstringHelper {

public static String concatInts(int number1, int number2, int number3) {
        return StringTable.decodeChars("",number1,number2,number3);
    }

}
