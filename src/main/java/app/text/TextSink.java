package app.text;

/** Receives the XML parser's (DecodedStrings) events; the library's caller hands it in as DecodedStrings.handler. */
public interface TextSink {
    /** Element start: prefix, local name, name as written, whether the element is empty (<a/>). */
    void appendFlagged(String prefix, String localName, String rawName, boolean empty);

    /** Element end. */
    void putFlagged(String prefix, String localName, String rawName, boolean empty);

    /** Character data. */
    void put(String text);

    /** Whitespace between markup. */
    void appendText(String text);

    /** A namespace declaration (prefix, URI) or a name/value pair. */
    void appendPair(String name, String value);

    /** End of a namespace's scope. */
    void endSection(String prefix);

    /** A processing instruction. */
    void appendRaw(String text);

    /** A declaration such as <!DOCTYPE ...>. */
    void startSection(String text);

    /** A comment. */
    void emit(String text);

    /** An entity reference: its name and the text it resolves to, which the sink may replace in value[0]. */
    void putList(String name, String[] value);

    /** A recoverable error. */
    void putIndexed(int code, String message);
}
