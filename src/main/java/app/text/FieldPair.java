/*
 * Two ByteBuilder fields, both created when a FieldPair is constructed.
 */
package app.text;

public class FieldPair {
    public ByteBuilder first = new ByteBuilder();
    public ByteBuilder second = new ByteBuilder();
}
