package app.text;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import nts.CertRecord;
import nts.EntrySink;

/**
 * A certificate store as the records (CertRecord) and the entry sink (EntrySink) use it:
 * KeyStoreCertStore (JDK key stores), CertKeyStore (the library's own certificate files), ArchiveLoader.
 * Written from its callers; attach, loadChildren, hasPrivateKey, getPrivateKey, addCertificate, findEntry,
 * getKeyType and getKeyString are the callers' other names of writeEntries, getCertificateEntries,
 * isKeyEntry, getKey, setCertificate, createKeyEntry, size and encodeKey.
 */
public interface KeyStoreContract {

    void load(int format, byte[] data, String password);

    CertificateInfo createKeyEntry(String search, byte[] searchBytes);

    Certificate[] getCertificateChain(String alias);

    CertRecord[] getCertificateEntries(String alias);

    void writeEntries(EntrySink sink) throws Exception;

    PrivateKey getKey(String alias);

    boolean isKeyEntry(String alias);

    String encodeKey(String search, byte[] searchBytes);

    PublicKey getPublicKey(String search, byte[] searchBytes);

    void setCertificate(X509Certificate certificate);

    String getKeyPassword(String alias);

    X509Certificate getCertificate();

    int size();

    void setVerbose(boolean enabled);

    /** The store alias of an entry's key: the key id is the alias (CertRecord.getPrivateKey passes it as one). */
    default String getAlias(String keyId) {
        return keyId;
    }

    default CertRecord[] loadChildren(String alias) {
        return getCertificateEntries(alias);
    }

    default void attach(EntrySink sink) throws Exception {
        writeEntries(sink);
    }

    default boolean hasPrivateKey(String alias) {
        return isKeyEntry(alias);
    }

    default PrivateKey getPrivateKey(String alias) {
        return getKey(alias);
    }

    default void addCertificate(X509Certificate certificate) {
        setCertificate(certificate);
    }

    default CertificateInfo findEntry(String search, byte[] searchBytes) {
        return createKeyEntry(search, searchBytes);
    }

    default int getKeyType() {
        return size();
    }

    default String getKeyString(String search, byte[] searchBytes) {
        return encodeKey(search, searchBytes);
    }
}
