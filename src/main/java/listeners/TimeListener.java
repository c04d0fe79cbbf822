package listeners;

/**
 * Told when a service time slot was picked. The argument is the chosen date; the slot itself is
 * in AppGlobals.selectedServiceTimeSlot.
 */
public interface TimeListener {
    void onTimeSelected(String date);
}
