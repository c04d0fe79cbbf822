package nts;

import app.BuilderHelper;
import app.ui.StringHelper;

import androidx.appcompat.widget.d_2;

import java.util.Vector;

public class ByteUtil {
    public static final String errorText23;
    public static final String errorText24;
    public static final String errorText25;
    public static final String errorText29;
    public static final String errorText30;
    public static final String groupName1025;
    public static final byte[] escapeTable;
    public static Vector parseRdns(String input) {
        String key = "";
        char[] chars = input.toCharArray();
        Vector vector = new Vector();
        boolean inString = false;
        String str = key;
        boolean escaped = false;
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (inString) {
                if (escaped) {
                    str += c;
                    escaped = false;
                } else if (c == 92) {
                    // 转义字符
                    escaped = true;
                } else if (c == 34) {
                    // 双引号
                    inString = false;
                } else {
                    str = BuilderHelper.concat(new StringBuilder(), str, c);
                }
            } else if (escaped) {
                if (c == 44 || c == 61 || c == 43 || c == 60 || c == 62 || c == 35 || c == 58 || c == 59 || c == 92 || c == 34) {
                    str += c;
                    escaped = false;
                } else if (key.length() == 0) {
                    // first hex digit of an escaped byte; stay in escape mode for the second
                    key += c;
                } else {
                    key += c;
                    str = StringHelper.builderOf(str).append((char) Integer.parseInt(key, 16)).toString();
                    escaped = false;
                }
            } else if (c == 44) {
                // 逗号
                vector.add(str.trim());
                str = "";
            } else if (c == 92) {
                // \字符
                escaped = true;
                key = "";
            } else if (c == 34) {
                // 双引号
                inString = true;
            } else {
                str = BuilderHelper.concat(new StringBuilder(), str, c);
            }
        }
        if (str.length() > 0) {
            vector.add(str.trim());
        }
        return vector;
    }

    public static final String codeText260;
    public static final String codeText259;
    public static final String codeText258;
    public static final String codeText257;
    public static final String codeText256;
    public static int keywordCode(String s) {
        if (s.equalsIgnoreCase(codeText256)) {
            return 256;
        } else if (s.equalsIgnoreCase(codeText257)) {
            return 257;
        } else if (s.equalsIgnoreCase(codeText258)) {
            return 258;
        } else if (s.equalsIgnoreCase(codeText259)) {
            return 259;
        } else if (s.equalsIgnoreCase(codeText260)) {
            return 260;
        } else if (s.equalsIgnoreCase(errorText23)) {
            return 23;
        } else if (s.equalsIgnoreCase(errorText24)) {
            return 24;
        } else if (s.equalsIgnoreCase(errorText25)) {
            return 25;
        } else if (s.equalsIgnoreCase(errorText29)) {
            return 29;
        } else if (s.equalsIgnoreCase(errorText30)) {
            return 30;
        } else {
            throw new ProtocolException(0, d_2.d("", 1528, 20, 96, new StringBuilder(), s));
        }
    }


}
