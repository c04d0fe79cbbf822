package app.text;
import util.StringConcat;

public class DecodedStrings extends Defaults {
    public int columnNumber;
    public int cursor;
    public int bra;
    public int anchor;
    public int committedLength;
    public byte[] CHAR_CLASS_FLAGS = DecodedStrings.DEFAULT_CHAR_FLAGS;
    public int mode = 0;
    public StringBuilder buffer2 = null;
    public boolean capturing = false;
    public CharOutputStream output = null;
    public boolean keepTrailingWhitespace = false;
    public int cursor2 = 0;
    public TextSink handler = null;

    public final void commitToken() {
        String s = this.getTokenText();
        String s1;
        if (this.columnNumber > this.cursor)
            s1 = this.getSelectedText();
        else s1 = "";
        String s2 = s.trim();
        if (handler != null)
            handler.appendPair(s2, s1);
        if (capturing && s.equals(StringDecoder.decode("",
                988, 5, 56)) && output != null) {
            output.text = StringConcat.concat(new StringBuilder(), output.text, s1);
        }
        committedLength = anchor;
        cursor = cursor2;
        bra = cursor;
    }

    public final void dispatchAction(int action) {
        if (cursor >= columnNumber) {
            if (keepTrailingWhitespace || mode != 8)
                cursor = cursor2;
            return;
        }
        switch (action) {
            case 2: {
                int i = columnNumber;
                // Drop trailing characters flagged as whitespace unless they are to be kept
                if (!keepTrailingWhitespace)
                    while (i > cursor && (CHAR_CLASS_FLAGS[buffer2.charAt(i - 1)] & 1) != 0) --i;
                if (i > cursor) {
                    String unused = TextConstants.DEFAULT_TEXT;
                    String s = buffer2.substring(cursor, i);
                    reportText(s);
                    if (capturing && output != null) {
                        output.text = StringConcat.concat(new StringBuilder(), output.text, s);
                    }
                }
                if (i < columnNumber) {
                    String unused = TextConstants.DEFAULT_TEXT;
                    String s1 = buffer2.substring(i, columnNumber);
                    if (handler != null)
                        handler.appendText(s1);
                }
                break;
            }
            case 0: {
                String s = getSelectedText();
                reportText(s);
                if (capturing && output != null) {
                    output.text = StringConcat.concat(new StringBuilder(), output.text, s);
                }
                break;
            }
            case 1: {
                String s = getSelectedText();
                if (handler != null)
                    handler.appendText(s);
                break;
            }
            case 3: {
                int j = columnNumber;
                while (j > cursor && (CHAR_CLASS_FLAGS[buffer2.charAt(j - 1)] & 1) != 0) --j;
                if (j > cursor) {
                    String unused = TextConstants.DEFAULT_TEXT;
                    String s1 = buffer2.substring(cursor, j);
                    reportText(s1);
                    committedLength = anchor;
                    if (capturing && output != null) {
                        output.text = StringConcat.concat(new StringBuilder(), output.text, s1);
                    }
                }
                // Trailing whitespace stays pending for the next action
                cursor = j;
                return;
            }
        }
        committedLength = anchor;
        cursor = columnNumber;
    }
}
