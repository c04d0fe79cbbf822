package lifecycle;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public class ComponentDelegate {
}
