package inject;

// Stand-in for a library's value provider (copied library code names it).
public interface ValueProvider {
    Object get();
}
