/*
 * A mutable holder for two strings, both null until assigned.
 */
package app.session;

public final class TextPair {

    public String first;
    public String second;
}
