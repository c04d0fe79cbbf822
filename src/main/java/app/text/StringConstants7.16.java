package app.text;

import java.util.Hashtable;

public class StringConstants7 {

    // Decoded once when the class is loaded
    public static final String label = StringTable.decodeChars("",
            20461, 24, 38);
    
    public X509Wrapper loader = null;
    public DocumentInfo handler = null;
    
    public Hashtable entries = new Hashtable();
}
