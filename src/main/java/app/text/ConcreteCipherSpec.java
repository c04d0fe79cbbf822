/*
 * Subclasses Header without adding any fields or methods of its own.
 */
package app.text;

public class ConcreteCipherSpec extends Header {}
