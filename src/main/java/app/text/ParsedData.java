package app.text;

import app.ui.StringBuilders;
import java.util.Vector;

public class ParsedData {
  public Vector entries = new Vector();
  public Vector keys = new Vector();
  public Vector tags = new Vector();
  public Vector frames = new Vector();
  public Vector chunks = new Vector();
  public Vector sections = new Vector();
  public X509Wrapper header;
  public DocumentInfo data;
  public String name;
  public String value;

  public final String findString(Vector vector, String string) {
    for (int i = 0; i < vector.size(); i++) {
      BaseEntry entry = (FieldEntry)vector.get(i);
      if (entry.firstComponent.label.equals(string)) {
        DerObject object3 = entry.secondComponent.get(0);
        byte[] data = object3.value;
        if (string.equals(EncodedConstants.octetStringAttribute) && object3.tag == 4) {
          return StringBuilders.create("").append(AliasUtil.decodeBytes(data, 0, data.length, false)).toString();
        }
        if (string.equals(EncodedConstants.bmpStringAttribute) && object3.tag == 30) {
          String string3 = AliasUtil.decodeText(data, StringTable.decodeChars("", 18894, 8, 4));
          // strip trailing NUL characters
          while (string3.length() > 0 && string3.charAt(string3.length() - 1) == '\u0000') {
            string3 = string3.substring(0, string3.length() - 1);
          }
          return string3;
        }
      }
    }
    return "";
  }
}
