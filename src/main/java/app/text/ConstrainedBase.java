/*
 * Abstract subclass of ConstrainedValue that adds no members of its own.
 */
package app.text;

public abstract class ConstrainedBase extends ConstrainedValue {
}
