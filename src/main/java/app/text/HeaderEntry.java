package app.text;

/** One name/value line of a header table. */
public class HeaderEntry {
    public String name;
    public String value;

    public HeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
