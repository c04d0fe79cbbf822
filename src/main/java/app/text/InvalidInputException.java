/*
 * Argument error whose message wraps the caller's text between two fixed StringTable fragments.
 */
package app.text;

public class InvalidInputException extends IllegalArgumentException
{
  public InvalidInputException(String s)
  {
    super(
      StringTable.decodeChars("",
        0,
        10,
        29) + s + StringTable.decodeChars("",
        10,
        16,
        29));
  }
}
