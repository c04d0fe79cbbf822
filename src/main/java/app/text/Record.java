/*
 * Document record with text fields, two vectors, a count and two byte arrays; clone defers to the
 * superclass.
 */
package app.text;

import java.util.Vector;

public class Record extends Document {

    public String title = "";
    public byte[] salt;
    public String author = "";
    public Vector items;
    public Vector keys;
    public byte[] iv;
    public int count = 0;

    public Record () {
        this.items = new Vector();
        this.keys = new Vector();
        {
            // Both byte arrays start as the same default array reference rather than null.
            this.iv = this.salt = Defaults.emptyBytes;
        }
    }

    @Override
    public Object clone () throws CloneNotSupportedException {
        return super.clone();
    }
}
