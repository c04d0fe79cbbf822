/*
 * Pairs a numeric slot id with its display name; for example, slot 3 named Morning renders as
 * TimeSlot{ID=3, Name='Morning'}.
 */
package app.ui;

public final class TimeSlot {
    public int slotId;
    public String slotName;

    public TimeSlot(int slotId, String slotName) {
        this.slotId = slotId;
        this.slotName = slotName;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = StringBuilders.of("TimeSlot{ID=");
        builder.append(this.slotId);
        builder.append(", Name='");
        builder.append(this.slotName);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
