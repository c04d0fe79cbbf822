package app.text;

/**
 * A CertKeyStore entry under the names ArchiveLoader and CertKeyStore's lookups use: its alias,
 * subject name, position and chain. The stores cast the same entries to CertEntry, so it is one.
 */
public class AliasEntry extends CertEntry {
    public String alias = "";
    public String subjectName = "";
    public int position;
    public CertChain chain;
}
