package remote;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public interface ClientCall {
    void execute(Object client, Object source);
}
