package app.text;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class CertKeyStore extends Defaults implements KeyStoreContract {
    public KeyEntry keyEntry = null;
    public Vector entries = new Vector();
    public byte[] certBytes;
    
    @Override
    public void setCertificate(X509Certificate cert) {
        throw new BerException(null, 702,
                           Strings.decodeChars("",
                526, 27, 124));
    }
    
    // Appends to certChain the records of the stored issuers of cert, up to a self-issued one
    public final void buildChain(Certificate3 cert, Vector certChain) {
        
        String certSub = CertUtils.encodeName(cert.info.details.issuer.name );
        String certIssuer = getIssuerName(cert);
        
        if (certSub.equals(certIssuer)) {
            
            return;
        }
        
        for (int i = 0; i < entries.size(); i++) {
            
            CertEntry entry = (CertEntry) entries.get(i);
            String subject = getSubjectName(entry.cert);
            
            if (certIssuer.equals(subject)) {
                
                CertRecord record = new CertRecord(9, StoreUtil.buildAlias(StoreUtil.normalize(entry.cert.getSerial()), Strings.decodeChars("",
                        342, 11, 115)), "", "", CertTypes.DEFAULT_TYPE, "");
                try {
                    if (!CertUtils.verifyRecord(
                            cert.info.store.name, 
                            cert.info.details.getName(), 
                            cert.info.source.info.details, 
                            record)) {
                        continue;
                    }
                } catch (CryptoException e) {
                    continue;    
                }
                
                certChain.add(record);
                
                buildChain(entry.cert, certChain);
                return;
            }
        }
   }
    
    @Override
    public void writeEntries(EntrySink sink) throws KeyStoreException,NoSuchAlgorithmException, UnrecoverableKeyException,CertificateEncodingException{
        
        for (int i = 0; i < entries.size(); i++) {
         
            Certificate3 cert = ((CertEntry) entries.get(i)).cert;
            String aliasString = StoreUtil.buildAlias(StoreUtil.normalize(cert.getSerial()), Strings.decodeChars("",
                    353, 11, 57));
            sink.write(aliasString, CertUtils.encodeName(cert.info.details.issuer.name),
                    getIssuerName(cert), getFingerprint(cert), false);
            
        }
    }
    
    public String getKeyType2(Certificate3 cert) {
        int code = ((AlgorithmId) cert.info.details.subjectKey.algorithm).code;
        if (code != 0) {
            if (code != 1) {
                if (code != 2) {
                    return "";
                }
                return "";
            }
            return "";
        }
        return "";
    }
    
    @Override
    public PrivateKey getKey(String keyAlias) {
        if (keyEntry != null) {
            
            return keyEntry.privateKey;
        }
        return null;      
    }
    
    @Override
    public String getKeyPassword(String keyAlias) {
        return "";
    }
    
    @Override
    public X509Certificate getCertificate() {
        if (certBytes != null && certBytes.length > 0)
        return CertUtils.decodeCertificate(certBytes);
        else 
            return null;
    }
    
    @Override
    public boolean isKeyEntry(String keyAlias) {
        try {
            if (keyEntry == null) return false;
            return keyEntry.privateKey != null;
        } catch (Exception dead) {
            return false;
        }
    }
    
    @Override
    public int size() {
        if (keyEntry == null) {
            return entries.size() > 0 
                    ? -1 
                    : 0;
        } else {
            return keyEntry.type;
        }
    }
}
