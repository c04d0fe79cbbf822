/*
 * Shortens stack traces longer than 1024 frames by trying each given filter in turn, then passing
 * any still-long result to a StackTraceTrimmer.
 */
package app.stacktrace;

/**
 * Composite {@link StackTraceFilter} that combines multiple filters and applies the fallback trimming.
 */
public final class CompositeStackTraceFilter implements StackTraceFilter {

    public final StackTraceFilter[] filters;
    public final StackTraceTrimmer fallbackTrimmer;

    public CompositeStackTraceFilter(StackTraceFilter... stackTraceFilters) {
        this.filters = stackTraceFilters;
        this.fallbackTrimmer = new StackTraceTrimmer();
    }

    @Override
    public final StackTraceElement[] filter(StackTraceElement[] stackTraceElementArr) {
        // Traces of at most 1024 frames are returned unchanged.
        if (stackTraceElementArr.length <= 1024) {
            return stackTraceElementArr;
        }
        StackTraceElement[] filteredStackTraceElements = stackTraceElementArr;
        for (StackTraceFilter filter : filters) {
            if (filteredStackTraceElements.length <= 1024) {
                break;
            }
            // Each filter receives the original trace, not the previous output, so the result kept
            // is from the first filter to reach 1024 frames or fewer, or else the last one's.
            filteredStackTraceElements = filter.filter(stackTraceElementArr);
        }
        // With no filters, or none within 1024 frames, the trimmer gets the array that remains.
        return filteredStackTraceElements.length > 1024 ? fallbackTrimmer.trim(filteredStackTraceElements) : filteredStackTraceElements;
    }
}
