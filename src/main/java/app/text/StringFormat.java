/*
 * Both static methods forward their three ints to StringTable.decodeChars with an empty first
 * argument, so equal arguments give the same result.
 */
package app.text;

public class StringFormat {

  public StringFormat () {}

  public static String formatMessage (int index, int offset, int key) {

    return StringTable.decodeChars ("", index, offset, key);
  }

  public static String formatPrimary (int index, int offset, int key) {

    return StringTable.decodeChars ("", index, offset, key);
  }
}
