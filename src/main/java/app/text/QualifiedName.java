/*
 * Pairs a local name with a namespace and renders them as text, leaving out the namespace when it
 * equals one particular decoded value. A String passed to equals is compared with the local name,
 * and any other argument goes to Document's equality and hashCode.
 */
package app.text;

import app.ui.StringBuilders;

public class QualifiedName extends Document
{
  public String localName;
  public String namespace;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(
      StringTable.decodeChars(
        "",
        0,
        5,
        3));
    if (!namespace.equals(
      StringTable.decodeChars(
        "",
        5,
        5,
        75))) {
      sb.append(
        StringBuilders.newBuilder(
          "").append(namespace).toString());
    }
    sb.append(
      StringBuilders.newBuilder(
        "").append(localName).append(
        "").toString());
    return sb.toString();
  }
  public QualifiedName()
  {
    // The no-argument form delegates so that both fields are non-null, since toString calls
    // namespace.equals and would throw on a null namespace.
    this("", "");
  }

  public QualifiedName(String arg1, String arg2)
  {
    localName = arg1;
    namespace = arg2;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  public boolean equals(Object arg1)
  {
    if (arg1 instanceof String)
    {
      String value = (String)arg1;

      if (value.indexOf(
        "") > 0)
      {
        value = (namespace
          + ""
          + value);
        return value
          .equals(
            (namespace
              + ""
              + localName));
      }
      else
      {
        return value.equals(localName);
      }
    }
    else
    {
      // Non-string arguments, including other QualifiedName instances, use Document's equality.
      return super.equals(arg1);
    }
  }

  public int hashCode()
  {
    return super.hashCode();
  }
}
