package app.text;

/**
 * One entry of the data LicenseParser checks: its id (info: hash algorithm, name hash, key hash, serial),
 * its status (type 0, 1 or 2; for 1 the time text in extra and a reason in count) and its extensions.
 */
public class LicenseEntry {
    public EntryInfo info;
    public int type;
    public String extra = "";
    public int count;
    public Attributes attributes;
}
