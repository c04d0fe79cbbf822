/*
 * A converting list over a delegate list: wrap turns each CertRecord into an Answer and unwrap
 * returns its data. Bulk inserts store a clone of each incoming Answer, and clone builds a fresh
 * list from each element's cloned data.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import nts.CertRecord;

public final class CloneableList2 extends ConvertingList implements Cloneable {
    public CloneableList2(List list, boolean z) {
        super(list, z);
    }

    @Override
    public boolean addAll(int i, Collection collection) {
        // A read-only list rejects every bulk insert before anything is added.
        if (this.readOnly) {
            throw new UnsupportedOperationException(ThreeDsUtils.decodeChars("", 0, 40, 13));
        }
        boolean z = false;
        Iterator it = collection.iterator();
        // The result is true exactly when the collection is non-empty, whether or not the clones
        // succeed.
        if (it.hasNext()) {
            z = true;
        }
        int i2 = i;
        // Elements go into consecutive slots starting at i; for example, i = 2 with three elements
        // fills 2, 3 and 4. An element whose clone throws CloneNotSupportedException is inserted
        // as is.
        while (it.hasNext()) {
            i = i2 + 1;
            Object next = it.next();
            try {
                add(i2, (Answer) ((Answer) next).clone());
                i2 = i;
            } catch (CloneNotSupportedException unused) {
                add(i2, next);
                i2 = i;
            }
        }
        return z;
    }

    @Override
    public boolean addAll(Collection collection) {
        // Appending means inserting at the delegate's current size, so the cloning logic above
        // also applies here.
        return addAll(this.delegate.size(), collection);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Vector vector = new Vector();
        for (int i = 0; i < this.delegate.size(); i++) {
            // The copy's backing Vector holds each element's cloned data rather than the Answer
            // itself, and the read-only flag carries over.
            vector.add(((Answer) get(i)).data.clone());
        }
        return new CloneableList2(vector, this.readOnly);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }

    @Override
    public Object unwrap(Object obj) {
        return ((Answer) obj).data;
    }

    @Override
    public Object wrap(Object obj) {
        return new Answer((CertRecord) obj);
    }
}
