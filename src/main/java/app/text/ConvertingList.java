/*
 * Presents a backing list through wrap and unwrap: reads pass stored elements through wrap, while
 * writes and searches pass their arguments through unwrap. Mutating calls throw
 * UnsupportedOperationException when readOnly is set, and iterators and sub-lists carry the same
 * conversions and flag.
 */
package app.text;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A {@link List} view over a backing list whose elements are wrapped on the way out and unwrapped on
 * the way in (CloneableList, CloneableList2).
 */
public abstract class ConvertingList extends AbstractConvertingCollection<Object, Object> implements List<Object> {

    public ConvertingList(List list, boolean readOnly) {
        super(list, readOnly);
    }

    /** Inner element to the outer one. */
    public abstract Object wrap(Object obj);

    /** Outer element to the inner one. */
    public abstract Object unwrap(Object obj);

    /**
     * These override the base collection's conversion hooks, mapping them onto unwrap and wrap.
     */
    @Override
    public Object convertToInner(Object value) {
        return unwrap(value);
    }

    @Override
    public Object convertToOuter(Object value) {
        return wrap(value);
    }

    public List list() {
        return (List) delegate;
    }

    @Override
    public Object get(int index) {
        return toOuter(list().get(index));
    }

    @Override
    public Object set(int index, Object element) {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
        return toOuter(list().set(index, toInner(element)));
    }

    @Override
    public void add(int index, Object element) {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
        list().add(index, toInner(element));
    }

    /**
     * Inserts each element at the next position so the batch keeps its order: addAll(2, [a, b])
     * puts a at 2 and b at 3. The read-only check happens inside add, and the result is true for
     * any non-empty batch.
     */
    @Override
    public boolean addAll(int index, Collection c) {
        for (Object o : c) {
            add(index++, o);
        }
        return !c.isEmpty();
    }

    @Override
    public Object remove(int index) {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
        return toOuter(list().remove(index));
    }

    /**
     * The probe is unwrapped first, so matching compares inner elements using the backing list's
     * own equality.
     */
    @Override
    public int indexOf(Object o) {
        return list().indexOf(toInner(o));
    }

    @Override
    public int lastIndexOf(Object o) {
        return list().lastIndexOf(toInner(o));
    }

    @Override
    public ListIterator<Object> listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return new ConvertingListIterator<Object, Object>(list().listIterator(index), readOnly) {
            @Override
            public Object convert(Object entry) {
                return wrap(entry);
            }

            @Override
            public Object revert(Object entry) {
                return unwrap(entry);
            }
        };
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        // The owner reference is needed because, inside the anonymous class, a bare wrap call
        // would reach the sub-list's own override and recurse.
        ConvertingList owner = this;
        return new ConvertingList(list().subList(fromIndex, toIndex), readOnly) {
            @Override
            public Object wrap(Object obj) {
                return owner.wrap(obj);
            }

            @Override
            public Object unwrap(Object obj) {
                return owner.unwrap(obj);
            }
        };
    }
}
