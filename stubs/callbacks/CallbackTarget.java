package callbacks;

// Stand-in for a library's callback target (copied library code names it).
public interface CallbackTarget {
}
