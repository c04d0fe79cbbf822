/*
 * Keeps Snapshot objects keyed by a long id whose low two bits form a type. create builds each id
 * from a running counter shifted left by two, setting bit 0 for non-serial and bit 1 for
 * non-server. allocate stores a new entry only while the number of existing entries of that type
 * is below the matching limit field. All four limits start at zero, so nothing is stored until
 * they are raised.
 */
package app.text;

import java.util.Hashtable;
import java.util.Vector;

public class SlotTable {
    public Hashtable entries = new Hashtable();
    public long nextId = 0;
    public Settings2 owner = null;
    public Vector freeIds = new Vector();
    public long limit1 = 0;
    public long limit3 = 0;
    public long limit0 = 0;
    public long limit2 = 0;

    public SlotTable(Settings2 owner) {
        this.owner = owner;
    }

    public Snapshot allocate(long id) {
        // Types 0 to 3 select limit0 to limit3. For example, id 13 (binary 1101) has type 1 and is
        // checked against limit1.
        int typeMask = (int)(id & 0x3);
        // Check limit for this type mask against current count of entries of this type
        int count = 0;
        // Every key is walked, so each allocation costs time in proportion to the table's size.
        KeyIterator iter = nts.StringTable.iterateKeys(entries);
        while (iter.advance()) {
            long key = ((Long)iter.current).longValue();
            if ((int)(key & 0x3) == typeMask) count++;
        }

        long limit = 0;
        if (typeMask == 0) limit = limit0;
        else if (typeMask == 1) limit = limit1;
        else if (typeMask == 2) limit = limit2;
        else limit = limit3;

        if (count < limit) {
            Snapshot e = new Snapshot(owner, id);
            entries.put(Long.valueOf(id), e);
            return e;
        }
        // When the type's limit is reached, the method returns null and stores nothing.
        return null;
    }

    public void release(long id) {
        entries.remove(Long.valueOf(id));
        freeIds.add(Long.valueOf(id));
    }

    public Snapshot get(long id) {
        return (Snapshot) entries.get(Long.valueOf(id));
    }

    public Snapshot create(boolean server, boolean serial) {
        long id = nextId;
        // The mask clears the sign bit after the shift. For example, counter 3, non-serial, server
        // gives (3 << 2) + 1 = 13.
        long base = (id << 2) & 0x7FFFFFFFFFFFFFFFL;
        if (!serial) base += 1;
        if (!server) base += 2;
        // The counter advances even when allocate returns null.
        nextId++;
        return allocate(base);
    }

    public void releaseAll() {
        KeyIterator iter = nts.StringTable.iterateKeys(entries);
        while (iter.advance()) {
            Long key = (Long) iter.current;
            freeIds.add(key);
        }
        // Every key is copied to freeIds before the table is cleared.
        entries.clear();
    }
}
