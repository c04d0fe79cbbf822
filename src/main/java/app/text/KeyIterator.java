package app.text;

import java.util.Iterator;

/** Walks a key set: advance() moves to the next key and holds it in current. */
public class KeyIterator {

    public Object current;
    private final Iterator iterator;

    public KeyIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean advance() {
        if (!iterator.hasNext()) {
            current = null;
            return false;
        }
        current = iterator.next();
        return true;
    }
}
