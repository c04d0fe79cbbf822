/*
 * Runs numbered work states over key store and certificate data, and collects the errors and log
 * output they produce. changeState checks for pending errors, records the new state under the
 * lock, and then runs it. State 2 loads a key store from hexValue and altSource and attaches this
 * sink to it. State 3 logs each X.509 certificate in the chain of certSource. Any failure is
 * stored through setPendingError, and the finally block resets entryState to 0 before throwPending
 * rethrows that error as a BerException.
 */
package nts;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import app.text.AliasUtil;
import app.text.BerException;
import app.text.CertTypes;
import app.text.Defaults;
import app.text.KeyStoreCertStore;
import app.text.KeyStoreContract;
import app.text.LogListener;
import app.text.StringTable;

public class EntrySink extends Defaults {

    // Decoded through the string table when the class loads.
    public static final String ENTRY_TEXT =
        StringTable.decodeChars("", 0, 4, 124);

    /**
     * Passed to store.load as its first argument; setState can change it but rejects 0x14 and
     * 0x17.
     */
    public int state8 = 4;

    /** The store that state 2 loads: its path (as AliasUtil.encodeHex gives it) and password. */
    public String hexValue = "";
    public String altSource = "";

    /**
     * Guards pendingException, entryState and certSource, and the buffer10 append in logBytesHex;
     * logBytesFlag appends without it.
     */
    public final Object lock = new Object();

    /** The error a state change raised; throwPending hands it on once the state is reset. */
    public Exception pendingException = null;

    public EntrySink(Object owner, LogListener listener) {
        super(owner);
        this.listener = listener;
    }

    public void setPendingError(Exception e) {
        synchronized (lock) {
            // The first stored error wins: a later error arriving while one is pending is dropped.
            if (pendingException == null) {
                pendingException = e;
            }
        }
    }

    public void throwPending() {
        Exception e;
        // Reading and clearing happen in one locked step, so each stored error is thrown at most
        // once.
        synchronized (lock) {
            e = pendingException;
            pendingException = null;
        }
        // A BerException is rethrown as is; any other exception is wrapped with the code that
        // BerException.codeOf derives from it.
        if (e instanceof BerException) {
            throw (BerException) e;
        }
        if (e != null) {
            throw new BerException(e, BerException.codeOf(e));
        }
    }

    /** Loads the store of state 2 in the format set by setState (hexValue, altSource). */
    public KeyStoreContract getKeyStoreContract() {
        KeyStoreCertStore store = new KeyStoreCertStore();
        store.load(state8, AliasUtil.decodeHex(hexValue), altSource);
        return store;
    }

    public void setState(int newState) {
        // For example, setState(5) stores 5, while setState(0x14) throws code 702 and leaves
        // state8 unchanged.
        if (newState != 0x14 && newState != 0x17)
            state8 = newState;
        else
            throw new BerException(null, 702,
                    StringTable.decodeChars("",
                    360, 61, 120));
    }

  public StringBuffer buffer10 = new StringBuffer();

  public int maxLevel;

  public LogListener listener;

  public void log(int level, String msg, String tag) {
    // Messages above maxLevel are dropped; maxLevel starts at 0, so only levels of 0 or below pass
    // until it is set.
    if (level > maxLevel) return;

    // Drop a trailing CRLF before passing the message on
    String safeMsg = msg;
    // Only one trailing CRLF is removed: "abc\r\n" becomes "abc", while a lone "\n" is kept.
    if (safeMsg.endsWith("\r\n")) {
      safeMsg = safeMsg.substring(0, safeMsg.length() - 2);
    }

    // The listener is read into a local once, so the null check and the call use the same
    // reference.
    LogListener ref = listener;
    if (ref != null) {
      ref.fireLog(level, safeMsg, tag);
    }
  }

  public void logBytesHex(byte[] bytes, String op, String who, String uuid, int offset, int length) {
    synchronized (lock) {
      LogListener ref = listener;
      if (ref != null) {
        ref.onData(bytes, op, who, uuid, offset, length);
      }
      // Offset and length are written in hex: an offset of 255 and a length of 16 appear as "ff"
      // and "10".
      buffer10.append(op + "\t" + who + "\t" + uuid + "\t"
          + Integer.toHexString(offset) + "\t"
          + Integer.toHexString(length) + CertTypes.lineSuffix());
    }
  }

  public void logBytesFlag(byte[] bytes, String op, String who, String uuid, boolean flag) {
    LogListener ref = listener;
    if (ref != null) {
      ref.onChunk(bytes, op, who, uuid, flag);
    }
    // The flag is written as true or false, and this append happens outside the lock.
    buffer10.append(op + "\t" + who + "\t" + uuid + "\t" + flag + CertTypes.lineSuffix());
  }

    /** Pending error code; 0 means no error. */
    public int pendingError = 0;

    /** Fails if an error code is pending, otherwise delegates to {@link #throwPending()}. */
    public final void release() {
        synchronized (lock) {
            // A nonzero pendingError fails with code 0x8F before any stored exception is
            // considered.
            if (pendingError != 0) {
                throw new BerException(null, 0x8F,
                        StringTable.decodeChars("",
                                31, 29, 63));
            }
            throwPending();
            return;
        }
    }

    public int pendingError2 = 0;

    // Reports an error when one is pending.
    public void sendPendingError() {

        synchronized (lock) {
            // A nonzero pendingError2 only stores a code 301 error here; it surfaces later, when
            // throwPending runs.
            if (pendingError2 != 0) {
                setPendingError(new BerException(null, 301,
                StringTable.decodeChars("",19,12,22)));
            }
            return;
        }
    }

    /**
     * Zero means idle; changeState sets it to the running state and resets it to 0 in its finally
     * block.
     */
    public int entryState = 0;

    public CertRecord certSource = null;

    // Runs the work for the given state; a failure is stored as the pending error,
    // and the state is reset to 0 afterwards in every case.
    public void changeState(int newState) {
        // State 0 runs no work and throws nothing; it only records the pendingError2 error.
        if (newState == 0) {
            sendPendingError();
            return;
        }

        synchronized (lock) {
            // release runs before entryState changes, so a pending error aborts the call with the
            // state untouched.
            release();
            entryState = newState;
        }

        // Snapshot of the certificate source; the finally block writes it back to certSource.
        CertRecord record = certSource;

        try {
            switch (newState) {
                case 1:
                case 4:
                    // States 1 and 4 always fail with code 702; the error is stored and then
                    // rethrown from the finally block.
                    throw new BerException(null, 702, StringTable.decodeChars("", 310, 27, 23));

                case 2: {
                    KeyStoreContract contract = getKeyStoreContract();
                    try {
                        // A failure to attach is rethrown with code 274, and its message ends with
                        // the description of the cause.
                        contract.attach(this);
                    } catch (Exception ex) {
                        String msg = StringTable.decodeChars("", 187, 29, 67) + BerException.describe(ex);
                        throw new BerException(null, 274, msg);
                    }
                    break;
                }

                case 3: {
                    // State 3 needs a certificate source; without one it fails with code 274.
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
                        // Only X.509 certificates are logged: subject as op, issuer as who, and
                        // the serial in hex as uuid, with offset and length 0. For example, a
                        // serial of 255 becomes "ff".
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
            // Every exception, including the BerExceptions thrown above, is stored here, and only
            // the first one is kept.
            setPendingError(err);
        } finally {
            synchronized (lock) {
                certSource = record;
                entryState = 0;
                // Because the rethrow happens after the reset, callers see the failure with
                // entryState already at 0.
                throwPending();
            }
        }
    }
}
