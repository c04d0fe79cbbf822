/*
 * Declares a distinct subtype of ExceptionBase with no members.
 */
package app.text;

public class RecordBase extends ExceptionBase {
}
