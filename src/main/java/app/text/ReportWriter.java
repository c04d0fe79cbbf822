package app.text;

import java.util.Vector;

/**
 * The library's JSON engine, written from its callers (MimeHeader, SessionLogger).
 * Writing: begin/end open and close an object, emit writes a token (type 4: a member name, 0, 1 and 3: a value
 * as given (JSON, literal, number), others: a string), formatAndSend escapes the text first, sendPair writes a
 * member; writeStart closes what is open; the text is in buffer6.
 * Reading: load parses prefix into a tree, firing the parse events (reset, onToken for "{", "}", "[", "]" and
 * member names, onMessage for values, forwardWarning, flush) that a subclass takes; context walks the tree
 * by paths ("/" the root, ".." the parent, "[n]" the n-th child, "name" or "name[n]" a member).
 */
public class ReportWriter {

    public final BaseSession session;
    public final Object settings;
    /** The JSON text load reads. */
    public String prefix = "";
    public final Context context = new Context();
    /** The JSON text written. */
    public final StringBuilder buffer6 = new StringBuilder();
    /** Per open container: whether a value was written in it already. */
    private final Vector<boolean[]> open = new Vector<boolean[]>();
    private boolean afterName;

    public ReportWriter(BaseSession session, Object settings) {
        this.session = session;
        this.settings = settings;
    }

    // Writing.

    public void begin() {
        separate();
        buffer6.append('{');
        open.add(new boolean[1]);
    }

    public void end() {
        if (!open.isEmpty()) {
            open.remove(open.size() - 1);
            buffer6.append('}');
        }
    }

    /** Closes every open object: the document is complete. */
    public void writeStart() {
        while (!open.isEmpty()) {
            end();
        }
    }

    public void emit(String text, int type) {
        if (type == 4) {
            separate();
            buffer6.append('"').append(text).append("\":");
            afterName = true;
            return;
        }
        separate();
        if (type == 0 || type == 1 || type == 3) {
            buffer6.append(text);
        } else {
            buffer6.append('"').append(text).append('"');
        }
    }

    public void formatAndSend(String text, int type) {
        emit(type == 0 || type == 1 || type == 3 ? text : escape(text), type);
    }

    public void sendPair(String name, String value, int type) {
        emit(escape(name), 4);
        formatAndSend(value, type);
    }

    private void separate() {
        if (afterName) {
            afterName = false;
        } else if (!open.isEmpty()) {
            boolean[] written = open.lastElement();
            if (written[0]) {
                buffer6.append(',');
            }
            written[0] = true;
        }
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // Reading.

    /** Parses prefix; the tree's root becomes the current element. */
    public void load() {
        reset();
        Parser parser = new Parser(prefix);
        Node root = parser.value(null, "");
        parser.skipSpace();
        if (parser.pos < prefix.length()) {
            forwardWarning(prefix.substring(parser.pos));
        }
        context.root = context.current = root;
        context.line = "/";
        flush();
    }

    /** The current element's member name. */
    public String currentText() {
        return context.current == null ? "" : context.current.name;
    }

    // Parse events: the base takes none of them.
    public void reset() {
    }

    public void onToken(String token) {
    }

    public void onMessage(String value) {
    }

    public void onEvent(int level, String message) {
    }

    public void onStatus(String text) {
    }

    public void forwardWarning(String text) {
    }

    public void emit(String text) {
    }

    public void flush() {
    }

    /** An element of the parsed tree: an object, an array or a value (its text, strings unescaped). */
    public static class Node {
        public String name;
        public String value;
        public Node parent;
        public final Vector<Node> children = new Vector<Node>();
    }

    private final class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        BerException error() {
            return new BerException(null, 400, "JSON: unexpected input at " + pos);
        }

        void expect(char c) {
            skipSpace();
            if (pos >= text.length() || text.charAt(pos) != c) {
                throw error();
            }
            pos++;
        }

        Node value(Node parent, String name) {
            skipSpace();
            if (pos >= text.length()) {
                throw error();
            }
            Node node = new Node();
            node.parent = parent;
            node.name = name;
            int start = pos;
            char c = text.charAt(pos);
            if (c == '{' || c == '[') {
                char close = c == '{' ? '}' : ']';
                pos++;
                onToken(String.valueOf(c));
                skipSpace();
                if (pos < text.length() && text.charAt(pos) == close) {
                    pos++;
                } else {
                    do {
                        String member = "";
                        if (c == '{') {
                            skipSpace();
                            if (pos >= text.length() || text.charAt(pos) != '"') {
                                throw error();
                            }
                            member = string();
                            onToken(member);
                            expect(':');
                        }
                        node.children.add(value(node, member));
                        skipSpace();
                    } while (pos < text.length() && text.charAt(pos) == ',' && ++pos > 0);
                    expect(close);
                }
                onToken(String.valueOf(close));
                node.value = text.substring(start, pos);
                return node;
            }
            if (c == '"') {
                node.value = string();
            } else {
                while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
                    pos++;
                }
                if (pos == start) {
                    throw error();
                }
                node.value = text.substring(start, pos);
            }
            onMessage(node.value);
            return node;
        }

        String string() {
            StringBuilder out = new StringBuilder();
            pos++;
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == '"') {
                    return out.toString();
                }
                if (c == '\\' && pos < text.length()) {
                    char e = text.charAt(pos++);
                    if (e == 'u' && pos + 4 <= text.length()) {
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    } else {
                        int i = "bfnrt".indexOf(e);
                        out.append(i < 0 ? e : "\b\f\n\r\t".charAt(i));
                    }
                } else {
                    out.append(c);
                }
            }
            throw error();
        }
    }

    /** The parsed tree and the current element in it. */
    public static class Context {
        public Node root;
        public Node current;
        /** The current element's path. */
        public String line = "/";
        public int mode;
        /** Whether the tree is kept for walking after load. */
        public boolean keepOpen;

        public void setMode(int mode) {
            this.mode = mode;
        }

        /** Moves to the element the path names, from the root ("" or starting with "/") or else from here. */
        public void setValue(String path) {
            if (!advance(path.isEmpty() ? "/" : path)) {
                throw new BerException(null, 400, "JSON: no element " + path);
            }
        }

        /** Moves along the path when it names an element; false (staying) when it doesn't. */
        public boolean advance(String path) {
            Node node = path.startsWith("/") ? root : current;
            for (String step : path.split("/")) {
                if (node == null) {
                    return false;
                }
                if (step.isEmpty() || step.equals(".")) {
                    continue;
                }
                if (step.equals("..")) {
                    node = node.parent;
                    continue;
                }
                int bracket = step.indexOf('[');
                String name = bracket < 0 ? step : step.substring(0, bracket);
                int index = 1;
                if (bracket >= 0 && step.endsWith("]")) {
                    try {
                        index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                Node found = null;
                for (Node child : node.children) {
                    if ((name.isEmpty() || name.equals(child.name)) && --index == 0) {
                        found = child;
                        break;
                    }
                }
                node = found;
            }
            if (node == null) {
                return false;
            }
            current = node;
            line = pathOf(node);
            return true;
        }

        private static String pathOf(Node node) {
            StringBuilder path = new StringBuilder();
            for (; node.parent != null; node = node.parent) {
                path.insert(0, "/[" + (node.parent.children.indexOf(node) + 1) + "]");
            }
            return path.length() == 0 ? "/" : path.toString();
        }

        public String currentValue() {
            return current == null ? "" : current.value;
        }

        /** The current element's depth (the root is 0). */
        public int getLevel() {
            int level = 0;
            for (Node node = current; node != null && node.parent != null; node = node.parent) {
                level++;
            }
            return level;
        }
    }
}
