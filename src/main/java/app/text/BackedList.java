/*
 * Passes get, size, set, add and remove straight to the backing list without copying, so a change
 * made through either shows in both; AbstractList builds iteration and its other methods on these
 * five.
 */
package app.text;

import java.util.AbstractList;
import java.util.List;

/** A list view that reads and writes through to a backing list. */
public class BackedList extends AbstractList<Object> {
    public final List<Object> backing;
    public final boolean readOnly;

    /**
     * The cast only changes the static type; elements are not checked.
     */
    @SuppressWarnings("unchecked")
    public BackedList(List<?> backing, boolean readOnly) {
        this.backing = (List<Object>) backing;
        this.readOnly = readOnly;
    }

    @Override public Object get(int index) { return backing.get(index); }

    @Override public int size() { return backing.size(); }

    @Override public Object set(int index, Object value) { return backing.set(index, value); }

    @Override public void add(int index, Object value) { backing.add(index, value); }

    @Override public Object remove(int index) { return backing.remove(index); }
}
