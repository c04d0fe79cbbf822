package nts;

import app.text.BerException;
import app.text.ByteAccumulator;
import app.text.DsaKeyData;
import app.text.KeyHolder;
import app.text.RsaKeyData;
import app.text.StringTable;
import java.util.Hashtable;

public class DocumentInfo {

    // 4 means done
    public int state;

    public RsaKeyData frame = new RsaKeyData();

    public DsaKeyData counter = new DsaKeyData();

    public KeyHolder outbox = new KeyHolder();

    public KeyHolder inbox = new KeyHolder();

    /**
     * Stored entries, keyed by decoded names.
     */
    public Hashtable table = new Hashtable();

    /**
     * Stores the given bytes under a fixed decoded key.
     * 
     * @param obj bytes to store
     */
    public void storeEntry(byte[] obj) {

        this.table.put(StringTable.decodeChars("", 22221, 23, 122), obj);
    }

    /**
     * Compare two byte arrays for equality. Either argument may be null, in
     * which case equality holds iff the other argument is also null.
     * 
     * @param a first array to compare (maybe null)
     * @param b second array to compare
     * @return true if the arrays are equal
     */
    public final boolean arraysEqual(byte[] a, byte[] b) {

        return ((a == null) && (b == null)) || ((a != null) && (b != null) && ByteAccumulator.contentEquals(a, b));
    }

    /**
     * Revert this object to its initial state.
     */
    public void reset() {

        this.state = 0;

        this.frame = new RsaKeyData();

        this.counter = new DsaKeyData();

        this.outbox = new KeyHolder();
        this.inbox = new KeyHolder();

        // clear stored entries
        this.table.clear();
    }

    /** 
     * Check whether the state has reached the done value.
     * 
     * @return true if the state is done
     */
    public boolean isDone() {

        return this.state == 4;
    }

    // Returns the public half of the RSA key (modulus, public exponent); only allowed while in state 1 (RSA).
    public RsaKeyData clonePayload() {
        if (this.state != 1) {
            throw new BerException(null, 288, StringTable.decodeChars("", 21281, 54, 104));
        }
        RsaKeyData copy = new RsaKeyData();
        RsaKeyData source = this.frame;
        copy.modulus = source.modulus;
        copy.publicExponent = source.publicExponent;
        return copy;
    }

    public boolean isStateOne() {
        return this.state == 1;
    }

    public boolean isStateTwo() {
        return this.state == 2;
    }
}
