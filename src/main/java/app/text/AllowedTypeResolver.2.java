package app.text;

import java.util.List;
import java.util.Vector;

public class AllowedTypeResolver extends Registry {
    public static final String DEFAULT_TEXT = StringTable.decodeChars("",
            3274, 6, 124);
    public List items = new Vector();
    public List allowedNames = new Vector();
    public List allowedSchemes = new Vector();
    public List allowedNames2 = new Vector();
    public List pending = new Vector();
}
