package app.text;

public class MessageRelay {

    public Slot[] slots = new Slot[3];
    public Settings2 config;

    // Prefixes the message with a string from the string table and hands it on.
    public void writeMessage(String s) {
        config.logWarning(StringTable.decodeChars("",
                4103, 15, 50) + s);
    }
}
