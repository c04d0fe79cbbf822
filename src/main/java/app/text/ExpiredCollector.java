package app.text;

import app.ui.EnumNames;
import app.ui.ViewInflater;

import java.util.Vector;

public class ExpiredCollector
{

    public EntryList connection = new EntryList();

    public long cutoffSequence = -1;

    public long endTime = -1;

    public long byteCount = 0;

    public long offset = 0;

    public MessageRelay host = null;

    public Vector pending = new Vector();

   
    public Vector expired = new Vector();

    public ExpiredCollector(MessageRelay relay)
    {
        host = relay;
    }

    // True once the entry list's head holds a value.
    public boolean isReady()
    {
        return connection.head.value != null;
    }

    // Joins the items of the given vector into one string; an empty or missing vector yields the table's default text.
    public final String joinSegments(java.util.Vector v)
    {
        if(v != null && v.size() != 0)
        {
            String s = "";
            for(int i = 0; i < v.size(); i++)
            {
                PendingItem elem = (PendingItem) v.get(i);
                if(i > 0) s = EnumNames.concatText(s, "");
                s = ViewInflater.joinToBuilder(s, "")
                    .append(elem.cutoffSequence).toString();
            }
            return s;
        }
        return StringTable.decodeChars("", 3758, 5, 93);
    }

}
