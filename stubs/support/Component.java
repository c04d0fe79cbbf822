package support;

// Stand-in for a library internal that copied library code names (not public API / library not served).
public interface Component {
}
