/*
 * Declares logging calls for each level, a generic log that takes an integer level, and reset and
 * flush hooks.
 */
package app.text;

public interface Logger {
    void warn(String message);
    void debug(String message);
    void info(String message);
    void reset();
    void error(String message);
    void log(int level, String message);
    void trace(String message);
    void flush();
}
