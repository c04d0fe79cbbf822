package lazy;

// Stand-in for a library's lazily computed value (copied library code names it).
public interface LazyValue {
    Object get();
}
