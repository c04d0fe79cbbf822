package app.stacktrace;

/**
 * Shortens a stack trace; returns the trace to keep (possibly the same array).
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stackTraceElements);
}
