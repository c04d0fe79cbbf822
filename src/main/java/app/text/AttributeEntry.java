package app.text;

/** A certificate attribute as CertRecord.resetEntry reads it: its type (OID); Certificate2 is one. */
public class AttributeEntry {
    public String type = "";
}
