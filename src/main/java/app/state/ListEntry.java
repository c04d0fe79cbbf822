package app.state;

import java.util.Objects;

/**
 * Plain mutable holder. selected is a boxed Boolean that stays null until set, so unboxing it
 * before then throws.
 */
public final class ListEntry {
    public String label;
    public String detail;
    public Boolean selected;
    public ListEntry() {}
    // UnitListActivity reads the filter values through these getters (label holds the ID, detail the Name).
    public String getId() { return label; }
    public String getName() { return detail; }

    /** Whether entries, a list of ListEntry, holds one with this label. */
    public static boolean hasLabel(Iterable<?> entries, Object label) {
        for (Object entry : entries) {
            if (Objects.equals(((ListEntry) entry).label, label)) {
                return true;
            }
        }
        return false;
    }
}
