/*
 * Wraps an iterator so that each successful advance stores the next element in current; at the
 * end, current keeps its last value.
 */
package app.text;

import java.util.Iterator;

public class IteratorCursor {
    public Object current = null;
    public Iterator iterator;

    public IteratorCursor(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean advance() {
        if (!iterator.hasNext()) {
            return false;
        }
        this.current = iterator.next();
        return true;
    }
}
