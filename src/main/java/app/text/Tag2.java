package app.text;

/** An element name as the XML parser (DecodedStrings) reads it: prefix, local name, namespace and the name as written. */
public class Tag2 extends XmlAttribute {
    public String localName;
    public String rawName;

    public Tag2(String name) {
        super(name, "", "", "");
        localName = name;
        rawName = name;
    }

    public Tag2(String prefix, String localName, String namespace, String rawName) {
        super(localName, namespace, prefix, "");
        this.localName = localName;
        this.rawName = rawName;
    }
}
