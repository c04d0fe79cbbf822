package app.stacktrace;

/**
 * Fallback used by CompositeStackTraceFilter: keeps the first and last frames of a trace longer
 * than 1024 frames and drops the middle, so at most 1024 frames remain.
 */
public final class StackTraceTrimmer {

    public static final int MAX_FRAMES = 1024;

    public StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements.length <= MAX_FRAMES) {
            return stackTraceElements;
        }
        int head = MAX_FRAMES / 2;
        int tail = MAX_FRAMES - head;
        StackTraceElement[] trimmed = new StackTraceElement[MAX_FRAMES];
        System.arraycopy(stackTraceElements, 0, trimmed, 0, head);
        System.arraycopy(stackTraceElements, stackTraceElements.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
