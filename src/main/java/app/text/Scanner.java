package app.text;

import java.util.HashMap;

/** Reads names out of the XML parser's text buffer; each distinct name is kept once. */
public class Scanner {
    private final HashMap<String, String> names = new HashMap<>();

    public String extract(CharSequence text, int start, int end) {
        if (end <= start)
            return "";
        String name = text.subSequence(start, end).toString();
        String known = names.putIfAbsent(name, name);
        return known != null ? known : name;
    }

    public String readText(CharSequence text, int start, int end) {
        return extract(text, start, end);
    }
}
