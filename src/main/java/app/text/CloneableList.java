/*
 * Exposes a list of NameValuePair objects as CloneableWrapper elements. wrap and unwrap convert
 * between the two forms for the underlying ConvertingList. Both addAll methods insert a clone of
 * each incoming wrapper rather than the wrapper itself. clone copies every stored pair into a new
 * list that keeps the same read-only setting.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class CloneableList extends ConvertingList implements Cloneable {
    public CloneableList(List list, boolean immutable) {
        super(list, immutable);
    }

    @Override
    public Object wrap(Object obj) {
        NameValuePair pair = (NameValuePair) obj;
        return new CloneableWrapper(pair);
    }

    @Override
    public Object unwrap(Object obj) {
        CloneableWrapper wrapper = (CloneableWrapper) obj;
        return wrapper.inner;
    }

    @Override
    public boolean addAll(int index, Collection coll) {
        boolean changed = false;
        if (readOnly) {
            throw new UnsupportedOperationException(StringTable.decodeChars("", 0, 40, 115));
        }
        Iterator iter = coll.iterator();
        // changed only reports whether coll had any elements. It is not based on what add returns.
        if (iter.hasNext()) {
            changed = true;
        }
        while (iter.hasNext()) {
            Object obj2 = iter.next();
            try {
                // Each element of coll must be a CloneableWrapper. The cast sits outside the
                // catch, so other types are not handled by the fallback.
                Object obj = ((CloneableWrapper) obj2).clone();
                // Incrementing index after each insert keeps the added elements in the
                // collection's order, starting at the requested position.
                add(index++, (CloneableWrapper) obj);
            } catch (CloneNotSupportedException e) {
                add(index++, obj2);
            }
        }
        return changed;
    }

    @Override
    public boolean addAll(Collection coll) {
        return addAll(delegate.size(), coll);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // temp holds the cloned pairs themselves, which is the unwrapped form that wrap expects.
        Vector temp = new Vector();
        for (int i = 0; i < delegate.size(); i++) {
            CloneableWrapper wrapper = (CloneableWrapper) get(i);
            temp.add(wrapper.inner.clone());
        }
        return new CloneableList(temp, readOnly);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
