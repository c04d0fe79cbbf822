package app.text;

import java.util.Vector;

/** A list of strings; cache holds an array copy that is dropped whenever the list changes (modCount). */
public class StringList {
    public Vector<String> items = new Vector<>();
    public String[] cache;
    public int modCount;

    public String get(int index) {
        return items.get(index);
    }

    public void add(String item) {
        items.add(item);
        cache = null;
        modCount++;
    }

    public void reset() {
        items.clear();
        cache = null;
        modCount++;
    }
}
