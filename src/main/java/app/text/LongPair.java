/*
 * Plain holder pairing two public long fields, with no behavior.
 */
package app.text;

public class LongPair
{
  public long highValue, lowValue;
}
