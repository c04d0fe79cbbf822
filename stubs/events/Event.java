package events;

// Stand-in for a library's event (copied library code names it).
public class Event {
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
