package inject;

// Stand-in for a library's deferred value (copied library code names it).
public class LazyValue {
    public interface Handler {
        void handle(ValueProvider provider);
    }
}
