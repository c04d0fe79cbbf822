package app.text;

import java.util.Locale;

public class BlockCipherMode2 extends Defaults {

    public ByteBuilder holder = new ByteBuilder();

    // Throws unless the lower-cased value has one of the accepted forms.
    public final void validate()
    {
        StringBuffer hS = new StringBuffer();
        String hT = holder.content.toString();
        if (hT == null)
        {
            hT = "";
        }

        hS.setLength(0);
        hS.append(hT);
        String hLower = hS.toString().toLowerCase(new Locale(""));
        if (hLower == null)
        {
            hLower = "";
        }

        hS.setLength(0);
        hS.append(hLower);
        String form1 = StringPool.ChunkKey6("", 1556, 4, 42);
        if (form1 == null)
        {
            form1 = "";
        }
        String form2 = StringPool.ChunkKey6("", 1560, 3, 82);
        if (form2 == null)
        {
            form2 = "";
        }
        String form3 = StringPool.ChunkKey6("", 1563, 3, 19);
        if (form3 == null)
        {
            form3 = "";
        }
        if (
            (hS.indexOf(StringPool.ChunkKey6("", 1512, 4, 47)) != 0 ||
            hS.indexOf(StringPool.ChunkKey6("", 1516, 9, 28)) < 0 &&
            hS.indexOf(StringPool.ChunkKey6("", 1525, 4, 7)) < 0 &&
            hS.indexOf(StringPool.ChunkKey6("", 1529, 3, 61)) < 0 &&
            hS.indexOf(StringPool.ChunkKey6("", 1532, 6, 90)) < 0 &&
            hS.indexOf(StringPool.ChunkKey6("", 1538, 6, 103)) < 0 &&
            hS.indexOf(StringPool.ChunkKey6("", 1544, 6, 121)) < 0 &&
            hS.indexOf(StringPool.ChunkKey6("", 1550, 6, 125)) < 0) &&
            !hS.toString().equals(form1) &&
            !hS.toString().equals(form2) &&
            !hS.toString().equals(form3)
            )
        {
            throw new BerException(null, 101, StringPool.ChunkKey6("", 1566, 29, 79));
        }

    }

}
