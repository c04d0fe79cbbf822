package app.text;

public class SchemeResolver extends HandlerResolver
{
  // Decoded from the string table when the class loads
  public static final String text = StringTable.decodeChars("", 2831, 41, 56);
}
