package app.text;
import java.util.Vector;

public class CertificateStore extends FileStore
{

    public static final String ATTR_D;

    public Vector attributes = null;

    public boolean initialized = false;

    public void resetEntry(int target)
    {
        if (!initialized)
            throw new ProtocolException(null, 202,
                StringTable.decodeChars("",1167,58,56));

        if (target > 0 )
        {
            byte[] msn = Constants2.toBytes(target,  2);
            String name = EncodedConstants.encodedConstant77;
            AttributeEncoder encoder = new AttributeEncoder();

            if (msn.length == 0 || msn[0] > 7)
                throw new ProtocolException(null, 445,
                    StringTable.decodeChars("",373,15,21));

            encoder.append(msn, 3);

            set(name, encoder.finish().data);

        }
        else
        {
            if (attributes == null)
                getAttributes2();
            if (attributes == null)
                return;
            int i = 0;
            while(i < attributes.size())
            {
                AttributeEntry wk = (AttributeEntry)attributes.elementAt(i);
                if (EncodedConstants.encodedConstant77.equals(wk.type))
                {
                    attributes.removeElementAt(i);
                    break;
                } else
                    i++;
            }
        }
    }

}
