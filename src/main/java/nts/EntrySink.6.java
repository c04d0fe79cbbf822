package nts;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class EntrySink extends Defaults {

    public int entryState = 0;
    public CertRecord certSource = null;

    // Runs the work for the given state; a failure is stored as the pending error,
    // and the state is reset to 0 afterwards in every case.
    public void changeState(int newState) {
        if (newState == 0) {
            sendPendingError();
            return;
        }

        synchronized (lock) {
            release();
            entryState = newState;
        }

        CertRecord record = certSource;

        try {
            switch (newState) {
                case 1:
                case 4:
                    throw new BerException(null, 702, StringTable.decodeChars("", 310, 27, 23));

                case 2: {
                    KeyStoreContract contract = getKeyStoreContract();
                    try {
                        contract.attach(this);
                    } catch (Exception ex) {
                        String msg = StringTable.decodeChars("", 187, 29, 67) + BerException.describe(ex);
                        throw new BerException(null, 274, msg);
                    }
                    break;
                }

                case 3: {
                    if (record == null) {
                        throw new BerException(null, 274, StringTable.decodeChars("", 216, 64, 94));
                    }
                    Certificate[] certs = null;
                    try {
                        KeyStoreContract ks = record.attributes2;
                        if (ks != null) {
                            certs = ks.getCertificateChain(record.buffer.ATTR_B);
                        }
                    } catch (Exception ex) {
                        String msg = StringTable.decodeChars("", 280, 30, 111) + BerException.describe(ex);
                        throw new BerException(null, 274, msg);
                    }
                    for (int i = 0; i < certs.length; i++) {
                        Certificate c = certs[i];
                        if (c instanceof X509Certificate) {
                            X509Certificate xc = (X509Certificate) c;
                            String subject = xc.getSubjectDN().getName();
                            String issuer = xc.getIssuerDN().getName();
                            String serial = xc.getSerialNumber().toString(16);
                            logBytesHex(xc.getEncoded(), subject, issuer, serial, 0, 0);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        } catch (Exception err) {
            setPendingError(err);
        } finally {
            synchronized (lock) {
                certSource = record;
                entryState = 0;
                throwPending();
            }
        }
    }

}
