/*
 * Subclass of ObjectIdentifier that adds no members and inherits all of its behaviour.
 */
package app.text;

public class EmptyFrame extends ObjectIdentifier {
}
