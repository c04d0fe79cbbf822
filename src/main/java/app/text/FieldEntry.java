package app.text;

/** The bag attributes ParsedData keeps (its tags) are BaseEntry values under this name. */
public class FieldEntry extends BaseEntry {
}
