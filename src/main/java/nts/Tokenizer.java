package nts;

/** Splits a text at any of its delimiter characters, written from its caller (StringTable.forEachToken). */
public class Tokenizer {
    /** Whether each delimiter comes back as a token of its own. */
    public boolean keepDelimiters = true;
    private String text = "";
    private String delimiters = "";
    private int position;

    public void setInput(String text, String delimiters) {
        this.text = text == null ? "" : text;
        this.delimiters = delimiters == null ? "" : delimiters;
        position = 0;
    }

    public boolean hasMoreTokens() {
        if (!keepDelimiters) {
            while (position < text.length() && isDelimiter(position)) {
                position++;
            }
        }
        return position < text.length();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            return null;
        }
        int start = position;
        if (isDelimiter(position)) {
            position++;
        } else {
            while (position < text.length() && !isDelimiter(position)) {
                position++;
            }
        }
        return text.substring(start, position);
    }

    private boolean isDelimiter(int index) {
        return delimiters.indexOf(text.charAt(index)) >= 0;
    }
}
