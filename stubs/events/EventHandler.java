package events;

// Stand-in for a library's event handler (copied library code names it).
public interface EventHandler {
    void handle(Event event);
}
